package com.prirevio.m_servicer.bean;

/**
 * A row of the order_table that OrdersDao names; no database of the app holds that table.
 */
public class OrderBean {
}
