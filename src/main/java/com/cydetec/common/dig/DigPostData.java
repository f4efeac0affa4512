package com.cydetec.common.dig;

import java.util.List;

/**
 * The JSON of one upload request (form field "d"): the device and app fields of DigData and the
 * event items under "list".
 */
class DigPostData extends DigData {
    private List<DigPostItemData> list;

    void setList(List<DigPostItemData> list) {
        this.list = list;
    }
}
