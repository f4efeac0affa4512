/*
 * Sensitivity grades: each value is the number of qualifying peaks needed on one axis to trigger.
 */
package com.cydetec.shakesensor;

//灵敏度等级
public enum  ShakeGrade {
    EASY(2),
    NORMAL(3),
    HARD(4),
    LEGEND(5);

    int value;

    ShakeGrade(int value) {
        this.value = value;
    }
}
