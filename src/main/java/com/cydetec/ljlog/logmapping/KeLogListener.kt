package com.cydetec.ljlog.logmapping

/**
 * Receives each KeLog record as written (the "kelog://..." line) while a log window is open.
 */
interface KeLogListener {
    fun keLogPrint(kelogStr: String)
}
