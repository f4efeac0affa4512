/*
 * Serializable tree of staff assignments: a list of per-service-order entries, each with a
 * master-unit flag and a list of dispatch units. Each dispatch unit holds a name, mobile, arrival
 * flag, mode type, sort value, ucid and unit code. All three levels implement Serializable and
 * expose plain getters and setters. The whole tree therefore serializes together, provided the
 * list instances themselves are serializable.
 */
package com.prirevio.m_servicer.bean;

import java.io.Serializable;
import java.util.List;

public class StaffBean implements Serializable {

    /**
     * Starts null until set, as do the nested lists, so code walking the tree meets null at any
     * list level that was never filled.
     */
    private List<ServiceStaffsRespListBean> serviceStaffsRespList;

    public List<ServiceStaffsRespListBean> getServiceStaffsRespList() {
        return serviceStaffsRespList;
    }

    public void setServiceStaffsRespList(List<ServiceStaffsRespListBean> serviceStaffsRespList) {
        this.serviceStaffsRespList = serviceStaffsRespList;
    }

    /**
     * Static nested, so instances exist without a StaffBean. isMasterUnit is an int flag that
     * reads 0 when unset.
     */
    public static class ServiceStaffsRespListBean implements Serializable {

        private String serviceOrderCode;
        private int isMasterUnit;
        private List<DispatchUnitDtoListBean> dispatchUnitDtoList;

        public String getServiceOrderCode() {
            return serviceOrderCode;
        }

        public void setServiceOrderCode(String serviceOrderCode) {
            this.serviceOrderCode = serviceOrderCode;
        }

        public int getIsMasterUnit() {
            return isMasterUnit;
        }

        public void setIsMasterUnit(int isMasterUnit) {
            this.isMasterUnit = isMasterUnit;
        }

        public List<DispatchUnitDtoListBean> getDispatchUnitDtoList() {
            return dispatchUnitDtoList;
        }

        public void setDispatchUnitDtoList(List<DispatchUnitDtoListBean> dispatchUnitDtoList) {
            this.dispatchUnitDtoList = dispatchUnitDtoList;
        }

        /**
         * Has the same fields as StaffsBean.UnitDtoListBean.DispatchUnitDtoListBean except ucid,
         * which is a long here and a double there. The two types cannot be swapped without
         * converting.
         */
        public static class DispatchUnitDtoListBean implements Serializable {

            private int isArrival;
            private int isMasterProfessional;
            private String mobile;
            private int modeType;
            private String name;
            private int sort;
            private long ucid;

            public long getUcid() {
                return ucid;
            }

            public void setUcid(long ucid) {
                this.ucid = ucid;
            }

            /**
             * The unitCode accessors sit above the field declaration; placement within the class
             * body does not change behaviour.
             */
            public String getUnitCode() {
                return unitCode;
            }

            public void setUnitCode(String unitCode) {
                this.unitCode = unitCode;
            }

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
             * sort is a plain int; nothing here orders the list by it.
             */
            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

        }
    }
}
