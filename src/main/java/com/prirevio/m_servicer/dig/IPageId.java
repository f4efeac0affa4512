/*
 * Lets a screen report its page id and refer to PageIdUtil directly, without reflection.
 */
package com.prirevio.m_servicer.dig;

public interface IPageId {
    /**
     * 获取页面id
     */
    String getPageId();

    /**
     * 获取前页面id
     */
    String getRefer();

    /**
     * 更新页面id,某些场景需要修改当前页面的id
     */
    void updatePageId(String pageId);
}
