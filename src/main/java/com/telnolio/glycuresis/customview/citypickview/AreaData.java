/*
 * Parses a three-level region list from one JSON string into lookup tables that a picker can read.
 * parseJson fills the province list, the province-to-cities map, the province+city-to-districts
 * map and a code table keyed by concatenated names. After parsing, a caller sets province, city
 * and district and calls getCode, which joins the three with no separator and looks up that key.
 * Nothing clears the tables, so each parseJson call appends to what earlier calls stored.
 */
package com.telnolio.glycuresis.customview.citypickview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AreaData {
    private ArrayList<String> provinces = new ArrayList<>();
    /**
     * Keyed by province name; each list holds that province's city names in input order.
     */
    private Map<String, ArrayList<String>> cityMap = new HashMap<>();
    /**
     * Keyed by province name followed directly by city name, with no separator, e.g. "A" + "B"
     * gives "AB".
     */
    private Map<String, ArrayList<String>> districtMap = new HashMap<>();
    /**
     * Keys are one, two or three names joined with no separator, one per level that had a code in
     * the input.
     */
    private Map<String, String> codeMap = new HashMap<>();
    String province;
    String city;
    String district;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Plain string concatenation turns a null field into the text "null", so a province-only code
     * is found only when city and district are empty strings.
     */
    public String getCode() {
        String code = codeMap.get(getProvince() + getCity() + getDistrict());
        return code;
    }

    public ArrayList<String> getProvinces() {
        return provinces;
    }

    public Map<String, ArrayList<String>> getCityMap() {
        return cityMap;
    }

    public Map<String, ArrayList<String>> getDistrictMap() {
        return districtMap;
    }

    /**
     * Parses an array of three arrays (provinces, cities, districts). Each entry is
     * "name:code", or has a third part that is the index of its children in the next array.
     */
    public void parseJson(String json) throws Exception {
        JSONArray ja = new JSONArray(json);
        JSONArray provinceJa = ja.getJSONArray(0);
        JSONArray cityJa = ja.getJSONArray(1);
        JSONArray districtJa = ja.getJSONArray(2);
        for (int i = 0; i < provinceJa.length(); i++) {
            String provinceAndCode = provinceJa.getString(i);
            String[] provinceAndCodeArray = provinceAndCode.split(":");
            provinces.add(provinceAndCodeArray[0]);
            // Only entries with exactly two parts store a code; an entry that also has a child
            // index stores no code of its own.
            if (provinceAndCodeArray.length == 2) {
                codeMap.put(provinceAndCodeArray[0], provinceAndCodeArray[1]);
            }
            if (provinceAndCodeArray.length > 2) {
                // For "X:11:0" the split gives three parts, so cities come from cityJa[0] and code
                // "11" is not stored; a non-numeric third part throws NumberFormatException.
                int cityIndex = Integer.parseInt(provinceAndCodeArray[2]);
                JSONArray cityMapJa = cityJa.getJSONArray(cityIndex);
                ArrayList<String> cityArr = new ArrayList<>();
                for (int j = 0; j < cityMapJa.length(); j++) {
                    String cityAndCode = cityMapJa.getString(j);
                    String[] cityAndCodeArray = cityAndCode.split(":");
                    cityArr.add(cityAndCodeArray[0]);
                    if (cityAndCodeArray.length == 2) {
                        codeMap.put(provinceAndCodeArray[0] + cityAndCodeArray[0], cityAndCodeArray[1]);
                    }
                    if (cityAndCodeArray.length > 2) {
                        // Same scheme one level down: the third part selects the sub-array of
                        // districtJa.
                        int districtIndex = Integer.parseInt(cityAndCodeArray[2]);
                        JSONArray districtMapJa = districtJa.getJSONArray(districtIndex);
                        ArrayList<String> districtArr = new ArrayList<>();
                        for (int k = 0; k < districtMapJa.length(); k++) {
                            String districtAndCode = districtMapJa.getString(k);
                            String[] districtAndCodeArray = districtAndCode.split(":");
                            districtArr.add(districtAndCodeArray[0]);
                            if (districtAndCodeArray.length == 2) {
                                codeMap.put(provinceAndCodeArray[0] + cityAndCodeArray[0] + districtAndCodeArray[0], districtAndCodeArray[1]);
                            }
                        }
                        // A city gets a district list only when it had a child index, so
                        // districtMap may lack keys for some cities.
                        districtMap.put(provinceAndCodeArray[0] + cityAndCodeArray[0], districtArr);
                    }
                }
                // Stored after the inner loop, so each list is complete once it is visible in the
                // map.
                cityMap.put(provinceAndCodeArray[0], cityArr);
            }
        }

    }
}
