package com.cydetec.sdk.im.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cydetec.sdk.im.db.table.User;

import java.util.List;

/**
 * Desc: 用户表
 */
@Dao
public interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(User user);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insert(User... user);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<User> user);

    @Delete
    int delete(User... user);

    @Delete
    int delete(List<User> user);

    @Update
    int update(User... user);

    @Update
    int update(List<User> user);

    @Query("select * from User")
    List<User> loadAll();

    @Query("select * from User where ucId = :id")
    User getUserById(String id);

    @Query("select * from User where userType != :type and (name like '%'|| :name ||'%' or namePinyin like '%'|| :name ||'%' or remark like '%'|| :name ||'%' or userCode like '%'|| :name ||'%' or nickName like '%'|| :name ||'%')")
    List<User> searchUsers(String name, int type);

    @Query("select * from User where userType = :type and (name like '%'|| :name ||'%' or namePinyin like '%'|| :name ||'%')")
    List<User> searchAccounts(String name, int type);

    @Query("select * from User where ucId in (:userIdList)")
    List<User> queryUsers(List<String> userIdList);
}
