/*
 * Supplies ListViewViewModel instances built over a repository.
 */
package com.prirevio.m_servicer.jetpack.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prirevio.m_servicer.jetpack.data.Repository;

/**
 * ViewModel(数据提供)的工厂类
 */
public class ListViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * Static, so constructing any factory replaces the repository that every instance's create
     * uses.
     */
    private static Repository repository;

    public ListViewModelFactory(Repository repository) {
        super();
        ListViewModelFactory.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not checked; a ListViewViewModel is always returned.
        return (T) new ListViewViewModel(repository);
    }
}
