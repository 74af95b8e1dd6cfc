package com.telnolio.glycuresis.bean;

import java.io.Serializable;

import org.b.d.a.a_2;
import org.b.d.a.b_2;

@b_2(a = "sport_project")
public class SportProjectBean implements Serializable{


    /**
     * The constructor never sets id_auto, id_own or unit, so they start at 0.
     */
    @a_2(a = "id_auto", d = true, c = true)
    public int id_auto;

    @a_2(a = "id_own")
    public int id_own;

    @a_2(a = "unit")
    public int unit;

    /**
     * imgId has no column annotation, unlike the fields around it.
     */
    public int imgId;                 //抬头图片

    @a_2(a = "sportName")
    public String sportName;         //名称

    @a_2(a = "flag_short_1")
    public int flag_short_1;         //标记值

    @a_2(a = "calorise")
    public int calorise;             //卡路里 或者 千步

    @a_2(a = "minute")
    public int minute;       //分钟

    @a_2(a = "flag_1")
    public int flag_1;

    @a_2(a = "flag_2")
    public String flag_2;
    @a_2(a = "flag_3")
    public String flag_3;
    @a_2(a = "flag_4")
    public String flag_4;

    public SportProjectBean(int imgId, String sportName, int flag_short_1, int calorise, int minute) {
        this.imgId = imgId;
        this.sportName = sportName;
        this.flag_short_1 = flag_short_1;
        this.calorise = calorise;
        this.minute = minute;
    }

    @Override
    public String toString() {
        // Leaves out imgId, flag_short_1 and flag_1 to flag_4.
        return "sport_project{id_auto = "+id_auto+",id_own = "+id_own+",sportName = "+sportName+",calorise = "+calorise+",minute = "+minute+",unit = "+unit+"}";
    }
}
