package com.prirevio.m_servicer.bean;

/**
 * Named among FeedDatabase's entities; the scene table (table_scence) itself holds
 * restoreScene.ScenceBean rows, and nothing else reads or writes this type.
 */
public class ScenceGrabBean {
}
