package com.cydetec.lib.network.model;

import java.util.List;

/**
 * The security prompt of an errno 501179 answer (JSON in its error text), shown by
 * {@link com.cydetec.lib.network.ui.SecurityDialog}.
 */
public class DialogVo {

    public String reasonTitle;
    public String reasonSubTitle;
    public String reason;
    public List<ButtonVo> buttons;
    public List<ReasonUrlVo> reasonUrls;

    /**
     * type 3 closes the page, 2 and 4 open url through the router; other types close the dialog.
     */
    public static class ButtonVo {
        public int type;
        public String desc;
        public String url;
    }

    /**
     * A link in the reason text: urlDesc is the text that opens url.
     */
    public static class ReasonUrlVo {
        public String url;
        public String urlDesc;
    }
}
