/*
 * Integer action codes declared as interface constants, so each is implicitly public, static and
 * final; values sit in separate hundreds, with 301 beside 300.
 */
package com.prirevio.m_servicer.restoreScene;

public interface ScenceAction {
     int actionService = 0;
     int action_flutter_position = 400;

     /**
      * 启动页
      */
     int actionSplash = 100;
     /**
      * 首页
      */
     int actionMainActivity = 200;
     /**
      * 操作
      */
     int actionOperation = 300;

     /**
      * 携带参数
      */
     int actionJson = 301;

     /**
      * 携带参数
      */
     int paramsOperation = 500;
}
