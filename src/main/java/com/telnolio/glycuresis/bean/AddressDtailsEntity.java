/*
 * Holds a selected province, city and area as strings, plus a nested tree of names in which each
 * province lists its cities and each city its areas.
 */
package com.telnolio.glycuresis.bean;

import java.util.List;

public class AddressDtailsEntity {
    public String Area;
    public String City;
    public String Province;

    public Data ProvinceItems;
    public class Data{
        public List<ProvinceEntity> Province;
    }
    public class ProvinceEntity {
        public String Name;
        public List<CityEntity> City;
        public class CityEntity {
            public String Name;
            public List<AreaEntity> Area;
        }
        public class AreaEntity {
            public String Name;
        }
    }
}
