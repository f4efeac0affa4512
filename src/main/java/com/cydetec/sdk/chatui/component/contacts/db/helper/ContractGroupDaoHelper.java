package com.cydetec.sdk.chatui.component.contacts.db.helper;

import com.cydetec.sdk.chatui.component.contacts.db.ContactsDBManager;
import com.cydetec.sdk.chatui.component.contacts.db.dao.ContractGroupDao;

/**
 * 联系人分组 DAO 的入口
 */
public class ContractGroupDaoHelper {
    private static final ContractGroupDaoHelper sInstance = new ContractGroupDaoHelper();

    public static ContractGroupDaoHelper getInstance() {
        return sInstance;
    }

    public ContractGroupDao getContractGroupDao() {
        return new ContractGroupDao(ContactsDBManager.getInstance().getContractDBHelper());
    }
}
