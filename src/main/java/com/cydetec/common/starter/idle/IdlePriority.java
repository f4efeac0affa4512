package com.cydetec.common.starter.idle;

/**
 * 任务优先级
 * 枚举值设置不要修改，影响IdleTask的compareTo比较
 */
public enum IdlePriority {

    IMPERATIVE(10000),  // 紧急：执行线程使用正常优先级
    HIGH(3000),         // 高
    MIDDLE(2000),       // 中
    LOW(1000),          // 低
    /**
     * With IGNORABLE at -1, these tasks sort after every other priority as long as order stays
     * small.
     */
    IGNORABLE(-1);      // 可忽略

    final int value;

    IdlePriority(int v) {
        value = v;
    }

}
