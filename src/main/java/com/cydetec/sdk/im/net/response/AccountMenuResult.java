package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * Menu of an official account, and whether it takes chat input and shows the plus menu.
 */
public class AccountMenuResult {
    public boolean chatSwitch;
    public boolean hidePlusMenu;
    public Menu menu;

    public static class Menu {
        public List<AccountMenuButtonInfo> button;
    }
}
