package com.telnolio.glycuresis.bean;

import java.io.Serializable;
import java.util.List;

public class AddressBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<AddrListBean> addrList;

        public List<AddrListBean> getAddrList() {
            return addrList;
        }

        public static class AddrListBean implements Serializable {
            private String ship_id;
            private String ship_name;
            private String ship_mobile;
            private String is_default;
            private String ship_addr;
            private String ship_code;
            private String ship_area;
            private String ship_zip;

            public String getShip_id() {
                return ship_id;
            }

            public String getShip_name() {
                return ship_name;
            }

            public String getShip_mobile() {
                return ship_mobile;
            }

            public String getIs_default() {
                return is_default;
            }

            public void setIs_default(String is_default) {
                this.is_default = is_default;
            }

            public String getShip_addr() {
                return ship_addr;
            }

            public String getShip_code() {
                return ship_code;
            }

            public String getShip_area() {
                return ship_area;
            }

            public String getShip_zip() {
                return ship_zip;
            }

        /** The region names of ship_area ("mainland:广东/深圳市/南山区:123"), joined without separators. */
        public String getAddressAreaString() {
            String[] parts = ship_area == null ? new String[0] : ship_area.split(":");
            return parts.length > 1 ? parts[1].replace("/", "") : "";
        }
        }
    }
}
