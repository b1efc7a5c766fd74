/*
 * Stand-in for Google Play services' open source licences screen, which is not served here (see
 * README): a plain screen that shows the title given to setActivityTitle.
 */
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {

  private static String activityTitle;

  public static void setActivityTitle(String title) {
    activityTitle = title;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (activityTitle != null) {
      setTitle(activityTitle);
    }
    TextView titleView = new TextView(this);
    titleView.setText(getTitle());
    setContentView(titleView);
  }
}
