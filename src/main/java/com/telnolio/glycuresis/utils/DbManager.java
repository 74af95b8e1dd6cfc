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
        try {
            return db().selector(entityType);
        } catch (DbException e) {
            throw new DbException(e);
        }
    }

    /** Saves the entity, or replaces the row of its id: callers save the same user and experts at each login. */
    public static void save(Object entity) throws DbException {
        try {
            db().saveOrUpdate(entity);
        } catch (DbException e) {
            throw new DbException(e);
        }
    }

    public static void update(Object entity) throws DbException {
        try {
            db().update(entity);
        } catch (DbException e) {
            throw new DbException(e);
        }
    }

    public static void execute(String sql) throws DbException {
        try {
            db().execNonQuery(sql);
        } catch (DbException e) {
            throw new DbException(e);
        }
    }
}
