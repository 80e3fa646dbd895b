/*
 * Nested read-only beans for the portal's third-party configuration. all_data holds business
 * entries. PORTAL_LINK_CONFIG holds banner, work-tab and info-tab lists together with the mine
 * link and salary entries. The classes have getters only, and nothing here sets the fields.
 */
package com.miveren.cnpchr.model;

import java.util.List;

public class ThirdConfigEntity {
    private AllDataBean all_data;
    /**
     * Named like the PORTAL_LINK_CONFIG key that MainActivity reads inside THIRD_CONFIG.
     */
    private PORTALLINKCONFIGBean PORTAL_LINK_CONFIG;

    public AllDataBean getAll_data() { return all_data; }

    public PORTALLINKCONFIGBean getPORTAL_LINK_CONFIG() { return PORTAL_LINK_CONFIG; }

    public static class AllDataBean {
        private List<ProtalBusinessBean> protalBusiness;

        public List<ProtalBusinessBean> getProtalBusiness() { return protalBusiness; }

        public static class ProtalBusinessBean {
            private String data1;

            public String getData1() { return data1; }
        }
    }

    public static class PORTALLINKCONFIGBean {
        /**
         * A single link object, like the mine entry that MainActivity reads for the mine tab.
         */
        private LinkBean mine;
        private List<BannerBean> banner;
        /**
         * The work_tab and info_tab entries feed the portal grid adapters, which read the title,
         * icon and link fields declared in WorkTabBean.
         */
        private List<WorkTabBean> work_tab;
        private List<InfoTabBean> info_tab;
        private SalaryBean salary;

        public LinkBean getMine() { return mine; }
        public List<BannerBean> getBanner() { return banner; }
        public List<WorkTabBean> getWork_tab() { return work_tab; }
        public List<InfoTabBean> getInfo_tab() { return info_tab; }
        public SalaryBean getSalary() { return salary; }

        public static class LinkBean {
            private String link;

            public String getLink() { return link; }
        }

        public static class BannerBean {
            private String url;
            private String link;

            public String getUrl() { return url; }
            public String getLink() { return link; }
        }

        public static class WorkTabBean {
            private String title;
            private String icon;
            private String link;

            public String getTitle() { return title; }
            public String getIcon() { return icon; }
            public String getLink() { return link; }
        }

        /**
         * Adds no fields. A separate type lets the info grid adapter be typed apart from the work
         * grid.
         */
        public static class InfoTabBean extends WorkTabBean {
        }

        public static class AnnualReportImgBean {
            private String url;

            public String getUrl() { return url; }
        }

        public static class SalaryBean {
            private String pay;

            public String getPay() { return pay; }
        }
    }
}
