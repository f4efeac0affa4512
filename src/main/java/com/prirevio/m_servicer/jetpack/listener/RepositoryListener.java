/*
 * Single-method callback that receives a RepositoryActionBean from its caller.
 */
package com.prirevio.m_servicer.jetpack.listener;

import com.prirevio.m_servicer.bean.RepositoryActionBean;

public interface RepositoryListener {

     void onRepostory(RepositoryActionBean repositoryBean);
}
