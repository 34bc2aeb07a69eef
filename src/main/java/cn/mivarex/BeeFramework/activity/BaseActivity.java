package cn.mivarex.BeeFramework.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens; a FragmentActivity so a screen can host support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
