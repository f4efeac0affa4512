/*
 * Serializable staff dispatch view holding a driverCaptainType code, one standalone dispatch unit
 * and a list of unit groups. Each group has a master-unit flag, a service order code and its own
 * list of dispatch units. The standalone unit and the grouped units share the same fields except
 * ucid, which only the grouped type has, stored as a double. Every level has plain getters and
 * setters and implements Serializable.
 */
package com.prirevio.m_servicer.bean;

import java.io.Serializable;
import java.util.List;

public class StaffsBean implements Serializable {

    /**
     * An int code that reads 0 until set.
     */
    private int driverCaptainType;
    /**
     * A single dispatch unit held outside unitDtoList. It has no ucid field, unlike the units
     * inside the list.
     */
    private ServiceOrderDispatchUnitDtoBean serviceOrderDispatchUnitDto;
    /**
     * Null until set. Each entry carries its own serviceOrderCode, so one StaffsBean can hold
     * units for several orders.
     */
    private List<UnitDtoListBean> unitDtoList;

    public int getDriverCaptainType() {
        return driverCaptainType;
    }

    public void setDriverCaptainType(int driverCaptainType) {
        this.driverCaptainType = driverCaptainType;
    }

    public ServiceOrderDispatchUnitDtoBean getServiceOrderDispatchUnitDto() {
        return serviceOrderDispatchUnitDto;
    }

    public void setServiceOrderDispatchUnitDto(ServiceOrderDispatchUnitDtoBean serviceOrderDispatchUnitDto) {
        this.serviceOrderDispatchUnitDto = serviceOrderDispatchUnitDto;
    }

    public List<UnitDtoListBean> getUnitDtoList() {
        return unitDtoList;
    }

    public void setUnitDtoList(List<UnitDtoListBean> unitDtoList) {
        this.unitDtoList = unitDtoList;
    }

    /**
     * Has the same fields as the nested DispatchUnitDtoListBean minus ucid, but it is a separate
     * type. Values must be copied field by field to move between the two.
     */
    public static class ServiceOrderDispatchUnitDtoBean implements Serializable {

        private int isArrival;
        private int isMasterProfessional;
        private String mobile;
        private int modeType;
        private String name;
        private int sort;
        private String unitCode;

        /**
         * isArrival and isMasterProfessional are int flags, not booleans, and read 0 when unset.
         */
        public int getIsArrival() {
            return isArrival;
        }

        public void setIsArrival(int isArrival) {
            this.isArrival = isArrival;
        }

        public int getIsMasterProfessional() {
            return isMasterProfessional;
        }

        public void setIsMasterProfessional(int isMasterProfessional) {
            this.isMasterProfessional = isMasterProfessional;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getModeType() {
            return modeType;
        }

        public void setModeType(int modeType) {
            this.modeType = modeType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }
    }

    /**
     * Same shape as StaffBean.ServiceStaffsRespListBean, but a distinct type whose inner dispatch
     * unit keeps ucid as a double rather than a long.
     */
    public static class UnitDtoListBean implements Serializable {

        /**
         * An int flag that reads 0 when unset.
         */
        private int isMasterUnit;
        private String serviceOrderCode;
        private List<DispatchUnitDtoListBean> dispatchUnitDtoList;

        public int getIsMasterUnit() {
            return isMasterUnit;
        }

        public void setIsMasterUnit(int isMasterUnit) {
            this.isMasterUnit = isMasterUnit;
        }

        public String getServiceOrderCode() {
            return serviceOrderCode;
        }

        public void setServiceOrderCode(String serviceOrderCode) {
            this.serviceOrderCode = serviceOrderCode;
        }

        public List<DispatchUnitDtoListBean> getDispatchUnitDtoList() {
            return dispatchUnitDtoList;
        }

        public void setDispatchUnitDtoList(List<DispatchUnitDtoListBean> dispatchUnitDtoList) {
            this.dispatchUnitDtoList = dispatchUnitDtoList;
        }

        public static class DispatchUnitDtoListBean implements Serializable {

            private int isArrival;
            private int isMasterProfessional;
            private String mobile;
            private int modeType;
            private String name;
            private int sort;
            /**
             * Stored as a double, so getUcid returns a double even for whole-number ids; for
             * example, an id of 42 reads back as 42.0.
             */
            private double ucid;
            private String unitCode;

            public int getIsArrival() {
                return isArrival;
            }

            public void setIsArrival(int isArrival) {
                this.isArrival = isArrival;
            }

            public int getIsMasterProfessional() {
                return isMasterProfessional;
            }

            public void setIsMasterProfessional(int isMasterProfessional) {
                this.isMasterProfessional = isMasterProfessional;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public int getModeType() {
                return modeType;
            }

            public void setModeType(int modeType) {
                this.modeType = modeType;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returned exactly as stored; nothing in this class sorts dispatchUnitDtoList by it.
             */
            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            /**
             * Returns the stored double, so callers that need a whole number must cast, for
             * example (long) getUcid().
             */
            public double getUcid() {
                return ucid;
            }

            public void setUcid(int ucid) {
                this.ucid = ucid;
            }

            public String getUnitCode() {
                return unitCode;
            }

            /**
             * Like the other setters, it stores the value without checks, so null or an empty
             * string is kept as is.
             */
            public void setUnitCode(String unitCode) {
                this.unitCode = unitCode;
            }
        }
    }
}
