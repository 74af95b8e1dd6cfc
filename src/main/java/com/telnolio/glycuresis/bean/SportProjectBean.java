/*
 * Describes one sport entry stored in the xUtils table sport_project, with public fields that
 * callers write directly, and is Serializable so a whole instance can be passed along.
 */
package com.telnolio.glycuresis.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "sport_project")
public class SportProjectBean implements Serializable{


    /**
     * Primary key generated by the database; the five-argument constructor leaves it 0 for a new
     * row.
     */
    @Column(name = "id_auto", autoGen = true, isId = true)
    public int id_auto;

    @Column(name = "id_own")
    public int id_own;

    @Column(name = "unit")
    public int unit;

    public int imgId;                 //抬头图片

    @Column(name = "sportName")
    public String sportName;         //名称

    @Column(name = "flag_short_1")
    public int flag_short_1;         //标记值

    @Column(name = "calorise")
    public int calorise;             //卡路里 或者 千步

    @Column(name = "minute")
    public int minute;       //分钟

    @Column(name = "flag_1")
    public int flag_1;

    @Column(name = "flag_2")
    public String flag_2;
    @Column(name = "flag_3")
    public String flag_3;
    @Column(name = "flag_4")
    public String flag_4;

    public SportProjectBean() {
    }

    public SportProjectBean(int imgId, String sportName, int flag_short_1, int calorise, int minute) {
        this.imgId = imgId;
        this.sportName = sportName;
        this.flag_short_1 = flag_short_1;
        this.calorise = calorise;
        this.minute = minute;
    }

    /**
     * Leaves out imgId, flag_short_1 and the flag_1 to flag_4 columns.
     */
    @Override
    public String toString() {
        return "sport_project{id_auto = "+id_auto+",id_own = "+id_own+",sportName = "+sportName+",calorise = "+calorise+",minute = "+minute+",unit = "+unit+"}";
    }
}
