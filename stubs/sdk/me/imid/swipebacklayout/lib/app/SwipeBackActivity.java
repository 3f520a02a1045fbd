// Stand-in for the SwipeBackLayout library's activity (not served): a plain AppCompatActivity,
// without the swipe-to-close edge.
package me.imid.swipebacklayout.lib.app;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
