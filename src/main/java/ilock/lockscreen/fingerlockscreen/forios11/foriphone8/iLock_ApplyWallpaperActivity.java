/*
 * Shows the wallpapers in a full-screen pager with a clock and date drawn over them as a lock
 * preview, starting at the page given by the launching intent. setContentView triggers
 * onContentChanged, which binds the views, so setupData can then fill the pager and start
 * InitDataTask. InitDataTask formats the time and date off the main thread into fields that its
 * onPostExecute copies into the text views. Paging updates mPos, and the apply button saves the
 * wallpaper name at that index and returns result 10; cancel closes with no result set.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.adapters.iLock_ShowWallPaperViewPagerAdapter;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextRegularTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class iLock_ApplyWallpaperActivity extends Activity implements View.OnClickListener {


    private ViewPager vpgActivitySelectwallpaper;
    private TextView txvActivitySelectwallpaperDay,  txvActivitySelectwallpaperTime;
    private TextView txvActivitySelectwallpaperAm;
    /**
     * timeText, amPmText, monthName and weekdayName are written by InitDataTask on its worker
     * thread and read back in its onPostExecute on the main thread.
     */
    private String timeText;
    private String amPmText;
    private String monthName, weekdayName;
    /**
     * Index of the page shown. It starts from the position extra, or 0 when that extra is absent,
     * and then follows onPageSelected; onClick uses it to pick from wallpaperNames, so it must
     * stay within that list.
     */
    private int mPos;
    private iLock_ShowWallPaperViewPagerAdapter mSelectWallViewPagerAdapter;
    private iLock_OtherMethods otherMethods;
    private List<String> wallpaperNames;
    private SharedPreferences sharedPreferences;
    private iLockTextRegularTextView tv_cancel, tv_wallpager;
    private Typeface mClock1, mClock2;
    private String dayOfMonth;
    private String dayOfWeekInMonth;
    private String hour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView calls onContentChanged, which looks up the views; setupData has to come
        // after it because it uses the pager and text views found there.
        setContentView(R.layout.ilock_layout_show_wallpager_activity);
        mPos = getIntent().getIntExtra("position", 0);

        setupData();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        vpgActivitySelectwallpaper = (ViewPager) findViewById(R.id.vpg_activity_selectwallpaper);
        txvActivitySelectwallpaperTime = (TextView) findViewById(R.id.txv_activity_selectwallpaper_time);
        txvActivitySelectwallpaperDay = (TextView) findViewById(R.id.txv_activity_selectwallpaper_day);
        txvActivitySelectwallpaperAm = (TextView) findViewById(R.id.txv_activity_selectwallpaper_am);
        tv_cancel = (iLockTextRegularTextView) findViewById(R.id.tv_cancel);
        tv_wallpager = (iLockTextRegularTextView) findViewById(R.id.tv_wallpager);
        tv_cancel.setOnClickListener(this);
        tv_wallpager.setOnClickListener(this);

    }

    private void setupData() {
        sharedPreferences = getSharedPreferences("pre_lock", MODE_PRIVATE);
        otherMethods = new iLock_OtherMethods();
        // The adapter and the save in onClick both index this same list, so a page position is
        // also the index of its wallpaper name.
        wallpaperNames = iLock_OtherMethods.getAllNameImageByType(this, "wallpapers_iphone");
             mSelectWallViewPagerAdapter = new iLock_ShowWallPaperViewPagerAdapter(this, wallpaperNames);
             vpgActivitySelectwallpaper.setAdapter(mSelectWallViewPagerAdapter);
             vpgActivitySelectwallpaper.setCurrentItem(mPos);
        vpgActivitySelectwallpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mClock1 = Typeface.createFromAsset(getAssets(), "fonts/normal-font.ttf");
        mClock2 = Typeface.createFromAsset(getAssets(), "fonts/bold-font.ttf");
        String textSlide = sharedPreferences.getString("name_slide", "> Slide to unlock");
        // A stored text that matches the default regardless of case is shown in the default
        // spelling; for example, a saved "> SLIDE TO UNLOCK" shows as "> Slide to unlock".
        // InitDataTask later puts the date into this same view.
        if (textSlide.equalsIgnoreCase("> Slide to unlock")) {
            txvActivitySelectwallpaperDay.setText("> Slide to unlock");
        } else {
            txvActivitySelectwallpaperDay.setText(textSlide);
        }

        new InitDataTask().execute();
    }

    @Override
    public void onClick(View view) {
        if(view == tv_cancel){
            // Finishing without setResult leaves the result at RESULT_CANCELED for a caller that
            // is waiting on one.
            finish();
        }else if(view == tv_wallpager){
            {

                // Passes the name of the page now shown, with the key id_wallpaper and the
                // pre_lock preferences, then returns result code 10 with the launching intent as
                // its data.
                otherMethods.saveStringPre(wallpaperNames.get(mPos), "id_wallpaper", sharedPreferences);
                    setResult(10, getIntent());
                    finish();
            }
        }

    }

    /**
     * AsyncTask makes the fields set in doInBackground visible to onPostExecute, which runs on the
     * main thread.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            mClock1 = Typeface.createFromAsset(getAssets(), "fonts/normal-font.ttf");
            mClock2 = Typeface.createFromAsset(getAssets(), "fonts/bold-font.ttf");
            Calendar calendar = Calendar.getInstance();
            // HOUR is the 12-hour hour, from 0 to 11.
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            dayOfWeekInMonth = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH));
            int hourOfDay = calendar.get(Calendar.HOUR);
            calendar.get(Calendar.DAY_OF_WEEK);

            // The local int dayOfMonth shadows the field of the same name, so the outer-class
            // prefix is needed to store its text form; for example, 7 becomes "7".
            iLock_ApplyWallpaperActivity.this.dayOfMonth = String.valueOf(dayOfMonth);
            iLock_ApplyWallpaperActivity.this.hour = String.valueOf(hourOfDay);
            if (iLock_ApplyWallpaperActivity.this.hour.length() < 2) {

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("0");
                stringBuilder.append(iLock_ApplyWallpaperActivity.this.hour);
            }
                if (iLock_ApplyWallpaperActivity.this.dayOfWeekInMonth.length() < 2) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("0");
                    stringBuilder2.append(iLock_ApplyWallpaperActivity.this.dayOfWeekInMonth);


                }

              Date date = new Date();
              // "H" is the hour from 0 to 23, as on the lock. For example, 13:05 shows as "13:05"
              // and midnight shows as "0:00". Locale.US keeps the digits and the AM/PM marker in
              // English.
              timeText = new SimpleDateFormat("H:mm", Locale.US).format(date);
              // The pattern "a" gives only the marker, "AM" or "PM", which is shown in its own
              // view next to the time.
              amPmText = new SimpleDateFormat("a", Locale.US).format(date);
              // "MMMM" and "EEEE" give full English names, such as "March" and "Monday".
              monthName = new SimpleDateFormat("MMMM", Locale.US).format(calendar.getTime());
              weekdayName = new SimpleDateFormat("EEEE", Locale.US).format(new Date());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
          // The Handler is made on the main thread, so the block is queued on the main looper. The
          // inner Thread is only invoked through run(), so its body also runs on the main thread,
          // as changing views requires.
          new Handler().post(new Runnable() {
                  public void run() {
                      new Thread(new Runnable() {
                          @Override
                          public void run() {

                              txvActivitySelectwallpaperTime.setTypeface(mClock1);
                              // Vietnamese puts the day before the month, so 5 March gives
                              // "Monday, 5 March" instead of "Monday, March 5". Only the other
                              // languages switch the date to the bold font.
                              final boolean isVietnamese = Locale.getDefault().getLanguage().equals("vi");

                                      txvActivitySelectwallpaperTime.setText(timeText);
                                      txvActivitySelectwallpaperAm.setText(amPmText);
                                      if (!isVietnamese) {
                                          txvActivitySelectwallpaperDay.setText(weekdayName + ", " + monthName + " " + dayOfMonth);
                                          txvActivitySelectwallpaperDay.setTypeface(mClock2);
                                      } else {
                                          txvActivitySelectwallpaperDay.setText(weekdayName + ", " + dayOfMonth + " " + monthName);
                                      }



                          }
                      }).run();
                  }
              });

        }
    }

    /**
     * Writes the sound flag into the same pre_lock file this activity reads. apply() updates the
     * in-memory preferences at once and writes to disk in the background. The method is static, so
     * callers need only a Context.
     */
    public static void addStateSound(Context context, boolean bVal) {
        SharedPreferences sharedPref = context.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sharedPref.edit();
        editor.putBoolean("sound", bVal);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
