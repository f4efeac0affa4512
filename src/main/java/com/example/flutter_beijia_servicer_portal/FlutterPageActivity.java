/*
 * Hosts Flutter pages by reusing RunnerFlutterActivity without changes.
 */
package com.example.flutter_beijia_servicer_portal;

import com.ke.flutterrunner.app.RunnerFlutterActivity;

public class FlutterPageActivity extends RunnerFlutterActivity {
}
