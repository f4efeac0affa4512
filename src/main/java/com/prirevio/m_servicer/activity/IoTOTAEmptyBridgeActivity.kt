package com.prirevio.m_servicer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.cydetec.router2.Router

class IoTOTAEmptyBridgeActivity:BaseActivity(){
    val SCAN_REQUEST_CODE = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scan page is opened right away on first creation; this activity has no UI of its own
        // and only relays the result.
        if (savedInstanceState == null) {
            Router.create("bjservicer://iot/scan/page")
                .requestCode(SCAN_REQUEST_CODE)
                .navigate(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The scanned text is passed on as "barCode" and may be null if the extra is missing.
            val str = data.getStringExtra("value")
            Router.create("bjservicer://flutter/container")
                .with("flutter_url","bjservicer://iot_ota_page")
                .with("barCode",str)
                .navigate(this)
        }
        // It closes on every result, including cancel or a different request code, so a failed
        // scan leaves nothing behind.
        finish()
    }
}
