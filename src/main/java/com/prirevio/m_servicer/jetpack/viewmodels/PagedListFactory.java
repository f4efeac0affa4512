/*
 * Creates an OrderPageDataSource for one order status code over a repository. Paging calls create
 * for the first load and again each time the current data source is invalidated, so every new
 * source gets the same repository and type.
 */
package com.prirevio.m_servicer.jetpack.viewmodels;

import androidx.paging.DataSource;

import com.prirevio.m_servicer.bean.BaseOrderBean;
import com.prirevio.m_servicer.jetpack.data.OrderPageDataSource;
import com.prirevio.m_servicer.jetpack.data.Repository;

public class PagedListFactory extends DataSource.Factory<Integer,BaseOrderBean> {
        Repository repository;
        int type;

        public PagedListFactory(Repository repository, int type) {
            this.repository = repository;
            this.type = type;
        }

        @Override
        public DataSource<Integer, BaseOrderBean> create() {
            return new OrderPageDataSource(repository, type);
        }

    }
