package com.telnolio.glycuresis.utils;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's local database (search history, device messages, nutritionists), on xUtils.
 */
public class DbManager {
    private static final org.xutils.DbManager.DaoConfig CONFIG = new org.xutils.DbManager.DaoConfig()
            .setDbName("glycuresis.db")
            .setDbVersion(1);

    private static org.xutils.DbManager db() throws DbException {
        return x.getDb(CONFIG);
    }

    public static <T> Selector<T> select(Class<T> entityType) throws DbException {
        return db().selector(entityType);
    }

    /** Saves the entity, or replaces the row of its id: callers save the same user and experts at each login. */
    public static void save(Object entity) throws DbException {
        db().saveOrUpdate(entity);
    }

    /** Deletes the row of the entity's id. */
    public static void delete(Object entity) throws DbException {
        db().delete(entity);
    }

    public static void execute(String sql) throws DbException {
        db().execNonQuery(sql);
    }
}
