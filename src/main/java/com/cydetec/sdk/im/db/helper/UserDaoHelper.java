package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.dao.UserDao;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.List;

/**
 * Desc: 用户DAO
 */
public class UserDaoHelper {
    /**
     * userType of the official accounts stored in the user table.
     */
    public static final int USER_TYPE_ACCOUNT = 3;

    private static volatile UserDaoHelper sInstance;

    private UserDaoHelper() {
    }

    public static UserDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (UserDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new UserDaoHelper();
                }
            }
        }
        return sInstance;
    }

    private UserDao getUserDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getUserDao();
    }

    public User getUserById(String ucId) {
        return getUserDao().getUserById(ucId);
    }

    public void insertOrUpdateUser(User user) {
        getUserDao().insert(user);
    }

    public void insertUserList(List<User> users) {
        if (CollectionUtils.isEmpty(users)) {
            return;
        }
        getUserDao().insert(users);
    }

    public List<User> queryUsers(List<String> ucIds) {
        return getUserDao().queryUsers(ucIds);
    }

    /**
     * Users other than official accounts whose name, pinyin, remark, code or nickname contain the
     * keyword.
     */
    public List<User> searchUsers(String keyword) {
        return getUserDao().searchUsers(keyword, USER_TYPE_ACCOUNT);
    }

    public List<User> searchAccounts(String keyword) {
        return getUserDao().searchAccounts(keyword, USER_TYPE_ACCOUNT);
    }

    /**
     * Returns the updated user, or null when the user is not stored.
     */
    public User updateUserRemark(String ucId, String remark) {
        User user = getUserById(ucId);
        if (user != null) {
            user.setRemark(remark);
            getUserDao().update(user);
        }
        return user;
    }

    public void updateUserAvatar(String ucId, String avatar) {
        User user = getUserById(ucId);
        if (user != null) {
            user.setAvatar(avatar);
            getUserDao().update(user);
        }
    }

    public void updateUserTextIcon(String ucId, String textIcon) {
        User user = getUserById(ucId);
        if (user != null) {
            user.setTextIcon(textIcon);
            getUserDao().update(user);
        }
    }
}
