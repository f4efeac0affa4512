package com.cydetec.alliance.share;

/**
 * An app's own item in the share dialog (channel SHARE_CUSTOM): it makes the item for its position
 * (null: no item) and handles its click.
 */
public interface ICustomShare {

    ShareDialog.CustomItemInfo onCreateCustomItem(int position);

    void onCustomItemClick(int position, ShareDialog.CustomItemInfo itemInfo);
}
