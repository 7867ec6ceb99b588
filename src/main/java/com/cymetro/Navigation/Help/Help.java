/*
 * Builds the help hub screen in code and provides the section-building helpers that the help
 * sub-pages reuse through the static instance. onCreate fills a scroll view with an about block,
 * dividers and tappable link rows, and each row opens another activity. addSection lays out either
 * a static titled block or a collapsible one whose header toggles its body through toggleSection.
 * The inherited progressCancelled flag works as a busy guard: a tap sets it under a lock, and
 * later taps are ignored until it is cleared. InstallAndSignup and ReferralProgramHelp clear
 * Help's flag in their onDestroy. The static instance is set in onCreate and cleared in onDestroy.
 */
package com.cymetro.Navigation.Help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.text.TextBuilderHelper;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Legal.PrivacyPolicy;
import com.cymetro.Navigation.Legal.TermsOfService;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

import java.util.Objects;

public class Help extends BaseProgressActivity {
    /**
     * The live Help activity, or null before onCreate and after onDestroy. Sub-pages call
     * addSection through it, and several click handlers lock on it.
     */
    public static Help instance = null;

    /**
     * Shows or hides a section body by detaching content from thisSectionsRoot or re-attaching it,
     * then returns the new expanded state, which the caller must keep for the next tap. Re-adding
     * appends content at the end, so it lands below the header that was added first. The instance
     * argument is only null-checked.
     */
    public static boolean toggleSection(Help instance, final boolean expanded, final LinearLayout thisSectionsRoot, final LinearLayout content) {
        Objects.requireNonNull(instance);
        boolean expanded1 = expanded;
        if (expanded) {
            thisSectionsRoot.removeView(content);
            expanded1 = false;
        } else {
            thisSectionsRoot.addView(content);
            expanded1 = true;
        }
        return expanded1;
    }

    /**
     * Appends one help section to helpLayout, followed by a divider, and builds its text views in
     * the caller's context. With shaded set, the prompt becomes a black rounded header that
     * toggles the body. Otherwise the prompt is a plain heading on a grey background and the body
     * is always shown. content1 is required, while content2 (monospace) and content3 are optional.
     * The paddings are chosen so that only the last text present gets a bottom gap of padding/2.
     */
    public void addSection(Context context, LinearLayout helpLayout, String prompt, String content1, String content2, String content3, boolean shaded, final boolean expand, int padding, int tenDp) {
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        Activity activity = (Activity) context;
        if (shaded) {

            LinearLayout controlRoot = new LinearLayout(context);
            TextBuilderHelper.setLayoutSizeColorOrientation(-1, -2, controlRoot, Color.TRANSPARENT, LinearLayout.VERTICAL);
            // adds controlRoot to helpLayout and returns a fresh layout
            LinearLayout promptButton = TextBuilderHelper.addChildLayout(helpLayout, controlRoot, context);
            TextBuilderHelper.setLayoutSizeColorOrientation(-1, -2, promptButton, Color.TRANSPARENT, LinearLayout.HORIZONTAL);
            promptButton.setPadding(padding, padding, padding, padding);
            // Same helper again: it puts promptButton inside controlRoot and returns the rounded
            // inner row that holds the caption, so the tappable area includes the outer padding.
            LinearLayout promptAndLine = TextBuilderHelper.addChildLayout(controlRoot, promptButton, context);
            TextBuilderHelper.setLayoutSize(-1, -2, promptAndLine);
            promptAndLine.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_black));
            promptAndLine.setOrientation(LinearLayout.HORIZONTAL);
            promptAndLine.setGravity(Gravity.CENTER);
            promptButton.addView(promptAndLine);

            TextView tvToggleCaption = new TextView(activity);
            tvToggleCaption.setText(prompt);
            tvToggleCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvToggleCaption.setPadding(0, padding, 0, padding);
            tvToggleCaption.setTextColor(Color.parseColor("#FFFFFFFF"));
            promptAndLine.addView(tvToggleCaption);


            // Body container. It stays detached from controlRoot while collapsed, and
            // toggleSection attaches it after the header.
            final LinearLayout content = new LinearLayout(Help.this);
            TextBuilderHelper.setLayoutSizeColorOrientation(-1, -2, content, Color.WHITE, LinearLayout.VERTICAL);
            content.setPadding(0, 0, 0, 0);


            final TextView tvContent1 = new TextView(activity);
            tvContent1.setText(content1);
            tvContent1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Bottom padding depends on what follows. With padding 20 and no content2 the padding
            // is 20,10,20,10; with content2 present the bottom is 0, so the texts run on as one
            // block.
            if (content2 == null) {
                tvContent1.setPadding(padding, padding / 2, padding, padding / 2);
            } else {
                tvContent1.setPadding(padding, padding / 2, padding, 0);
            }
            tvContent1.setTextColor(Color.parseColor("#FF000000"));
            tvContent1.setBackgroundColor(Color.TRANSPARENT);
            content.addView(tvContent1);

            if (content2 != null) {
                final TextView tvContent2 = new TextView(activity);
                tvContent2.setText(content2);
                tvContent2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // Same rule one level down: content2 gets the padding/2 bottom gap only when it is
                // the last text.
                if (content3 == null) {
                    tvContent2.setPadding(padding, 0, padding, padding / 2);
                } else {
                    tvContent2.setPadding(padding, 0, padding, 0);
                }
                tvContent2.setTextColor(Color.parseColor("#FF000000"));
                tvContent2.setBackgroundColor(Color.TRANSPARENT);
                tvContent2.setTypeface(Typeface.MONOSPACE);
                content.addView(tvContent2);
            }

            if (content3 != null) {
                final TextView tvContent3 = new TextView(activity);
                tvContent3.setText(content3);
                tvContent3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvContent3.setPadding(padding, 0, padding, padding / 2);
                tvContent3.setTextColor(Color.parseColor("#FF000000"));
                tvContent3.setBackgroundColor(Color.TRANSPARENT);
                content.addView(tvContent3);
            }

            // Initial state: the body is attached only when expand is true, and mExpand starts
            // from the same value, so the first tap does the opposite.
            if (expand) {
                controlRoot.addView(content);
            }

            // Each header keeps its own expanded flag inside its listener, so sections toggle
            // independently.
            promptButton.setOnClickListener(new View.OnClickListener() {
                public boolean mExpand;

                {
                    mExpand = expand;
                }

                @Override
                public void onClick(View view) {
                    // Chooses the activity whose flag guards this toggle by comparing the building
                    // context with each page's static instance. The flag is set while toggling and
                    // cleared afterwards, and a tap that arrives while it is set is dropped.
                    if (context == Help.instance) {
                        synchronized (Help.instance) {
                            if (Help.instance.progressCancelled) {
                                return;
                            }
                            Help.instance.progressCancelled = true;
                            mExpand = toggleSection(Help.this, mExpand, controlRoot, content);
                            Help.instance.progressCancelled = false;
                        }
                    } else if (context == BasicUsage.activeInstance) {
                        synchronized (BasicUsage.activeInstance) {
                            if (BasicUsage.activeInstance.progressCancelled) {
                                return;
                            }
                            BasicUsage.activeInstance.progressCancelled = true;
                            mExpand = toggleSection(Help.this, mExpand, controlRoot, content);
                            BasicUsage.activeInstance.progressCancelled = false;
                        }
                    } else if (context == InstallAndSignup.instance) {
                        synchronized (InstallAndSignup.instance) {
                            if (InstallAndSignup.instance.progressCancelled) {
                                return;
                            }
                            InstallAndSignup.instance.progressCancelled = true;
                            mExpand = toggleSection(Help.this, mExpand, controlRoot, content);
                            InstallAndSignup.instance.progressCancelled = false;
                        }
                    } else if (context == ReferralProgramHelp.instance) {
                        synchronized (ReferralProgramHelp.instance) {
                            if (ReferralProgramHelp.instance.progressCancelled) {
                                return;
                            }
                            ReferralProgramHelp.instance.progressCancelled = true;
                            mExpand = toggleSection(Help.this, mExpand, controlRoot, content);
                            ReferralProgramHelp.instance.progressCancelled = false;
                        }
                    } else {
                        // A context that matches none of the pages is only logged, and the section
                        // does not toggle.
                        Log.logError(Help.instance, "Help.addSection Invalid Context");
                    }
                    // This clears Help's own flag, because the listener is created inside Help,
                    // after whichever branch ran. The early returns above skip it.
                    progressCancelled = false;
                }
            });
        } else {
            // Non-shaded layout: the heading and body are both attached at once, and there is no
            // click handling.
            LinearLayout sectionRoot = new LinearLayout(this);
            TextBuilderHelper.setLayoutSizeColorOrientation(-1, -2, sectionRoot, Color.LTGRAY, LinearLayout.VERTICAL);
            sectionRoot.setPadding(0, 0, 0, 0);
            helpLayout.addView(sectionRoot);
            TextView textView = new TextView(activity);
            textView.setText(prompt);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            textView.setTextColor(Color.parseColor("#FF000000"));
            sectionRoot.addView(textView);

            LinearLayout content = new LinearLayout(this);
            TextBuilderHelper.setLayoutSizeColorOrientation(-1, -2, content, Color.WHITE, LinearLayout.VERTICAL);
            content.setPadding(0, 0, 0, 0);
            sectionRoot.addView(content);

            textView = new TextView(activity);
            textView.setText(content1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            if (content2 == null) {
                textView.setPadding(padding, padding / 2, padding, padding / 2);
            } else {
                textView.setPadding(padding, padding / 2, padding, 0);
            }
            textView.setTextColor(Color.parseColor("#FF000000"));
            textView.setBackgroundColor(Color.TRANSPARENT);
            content.addView(textView);

            if (content2 != null) {
                textView = new TextView(activity);
                textView.setText(content2);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                if (content3 == null) {
                    textView.setPadding(padding, 0, padding, padding / 2);
                } else {
                    textView.setPadding(padding, 0, padding, 0);
                }
                textView.setTextColor(Color.parseColor("#FF000000"));
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTypeface(Typeface.MONOSPACE);
                content.addView(textView);
            }

            if (content3 != null) {
                textView = new TextView(activity);
                textView.setText(content3);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setPadding(padding, 0, padding, padding / 2);
                textView.setTextColor(Color.parseColor("#FF000000"));
                textView.setBackgroundColor(Color.TRANSPARENT);
                content.addView(textView);
            }
        }
        // Both branches end here, so each call adds two children to helpLayout: the section root,
        // then a divider.
        addDivider(helpLayout, tenDp);
    }

    /**
     * Appends a full-width black rule whose height is a fifth of tenDp. For example, a tenDp of 30
     * px gives a rule 6 px tall.
     */
    public final void addDivider(LinearLayout helpLayout, int tenDp) {
        RelativeLayout.LayoutParams rlp;
        View divider;
        divider = new View(this);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tenDp / 5);
        divider.setLayoutParams(rlp);
        divider.setBackgroundColor(Color.BLACK);
        helpLayout.addView(divider);

    }

    /**
     * Appends a tappable row with a 50 dp icon and a label that opens activity c, optionally
     * preceded by a small group caption. Passing an empty groupCaption leaves the caption out, so
     * consecutive rows sit under the previous heading, as the Getting Started and Legal groups in
     * onCreate do.
     */
    public final void addLinkItem(LinearLayout linearLayoutRoot, int imgResourceId, String groupCaption, String labelText, Class c, int padding) {
        LinearLayout linearLayouParent;
        final ViewGroup.LayoutParams llp_linkItemsLabelLogo;
        LinearLayout linearLayoutButton;
        TextView tvButton;
        ImageView ivLogo;

        llp_linkItemsLabelLogo = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayouParent = new LinearLayout(Help.this);
        TextBuilderHelper.setLayoutSizeColorOrientation(-1, -2, linearLayouParent, Color.TRANSPARENT, LinearLayout.VERTICAL);
        linearLayoutRoot.addView(linearLayouParent);
        // groupCaption must not be null; only the empty string suppresses the caption.
        if (!groupCaption.equals("")) {
            TextView tvGroupCaption = new TextView(Help.this);
            tvGroupCaption.setText(groupCaption);
            tvGroupCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvGroupCaption.setPadding(padding, padding, padding, 0);
            linearLayouParent.addView(tvGroupCaption);
        }

        linearLayoutButton = new LinearLayout(Help.this);
        TextBuilderHelper.setLayoutSizeColorOrientation(-1, -2, linearLayoutButton, Color.TRANSPARENT, LinearLayout.HORIZONTAL);
        linearLayoutButton.setPadding(0, 0, 0, padding);
        linearLayouParent.addView(linearLayoutButton);
        linearLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the busy flag under the Help lock and never clears it here, so every link
                // row stays inert until progressCancelled is reset elsewhere, for example in the
                // onDestroy of InstallAndSignup or ReferralProgramHelp.
                synchronized (instance) {
                    if (progressCancelled) {
                        return;
                    }
                    progressCancelled = true;
                }
                Intent intent = new Intent(Help.this, c);
                intent.putExtra("caller", "Help");
                startActivity(intent);
            }
        });


        ivLogo = new ImageView(Help.this);
        ivLogo.setImageResource(imgResourceId);
        // The params object is created on each call, so sizing it here affects only this icon.
        llp_linkItemsLabelLogo.height = Utils.dpToPx(50, Help.this);
        llp_linkItemsLabelLogo.width = Utils.dpToPx(50, Help.this);
        ivLogo.setLayoutParams(llp_linkItemsLabelLogo);
        ivLogo.setPadding(padding, 0, 0, 0);
        linearLayoutButton.addView(ivLogo);

        tvButton = new TextView(Help.this);
        tvButton.setText(labelText);
        tvButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The top padding is three quarters of the default: for example, 15 when padding is 20.
        tvButton.setPadding(padding, padding * 3 / 4, padding, padding);
        tvButton.setTextColor(Color.parseColor("#FF000000"));
        linearLayoutButton.addView(tvButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Without a live MainActivity the app is restarted, but this method does not return and
        // still goes on to build the page.
        if (MainActivity.instance == null) {
            SplashScreen.restartApp(this);
        }
        // Published before the listeners and sections are created, because the click handlers lock
        // on it and sub-pages reach addSection through it.
        instance = this;
        try {
            ((ImageView) (findViewById(R.id.back_help))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Double-tap guard: the first tap sets the flag and carries on, and any
                        // later tap returns at once.
                        synchronized (instance) {
                            if (progressCancelled) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        // Runs on MainActivity's drawer before this screen closes. Any exception
                        // here, including one from a null MainActivity.instance, is logged at info
                        // level rather than crashing.
                        MainActivity.instance.drawerLayout.r(3);
                        Help.this.finish();
                    } catch (Exception e) {
                        Log.logInfo(instance, TextBuilderHelper.startBuilder("Help.ivBack Double Back Click Exception: ")
                                .append(e.toString())
                                .append("?")
                                .toString());
                    }
                }
            });

            // All content is created in code and added to this scroll view through one vertical
            // container, since a scroll view hosts a single direct child.
            NestedScrollView helpScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView_help);
            int padding = Utils.getDefaultPadding(Help.this);
            int tenDp = Utils.getTenDp(Help.this);
            ViewGroup.LayoutParams alp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout helpLayout = new LinearLayout(this);
            helpLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            helpLayout.setBackgroundColor(Color.TRANSPARENT);
            helpLayout.setOrientation(LinearLayout.VERTICAL);
            helpLayout.setPadding(0, 0, 0, 0);
            helpScrollView.addView(helpLayout);

            //begin MainLayout
            LinearLayout aboutSection = new LinearLayout(this);
            aboutSection.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            aboutSection.setBackgroundColor(Color.TRANSPARENT);
            aboutSection.setOrientation(LinearLayout.VERTICAL);
            helpLayout.addView(aboutSection);
            TextView tvAboutHeading = new TextView(this);
            tvAboutHeading.setText("META Principle");
            tvAboutHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            tvAboutHeading.setPadding(padding, padding * 2, padding, padding / 2);
            tvAboutHeading.setTextColor(Color.parseColor("#FF000000"));
            tvAboutHeading.setTypeface(null, Typeface.BOLD);
            aboutSection.addView(tvAboutHeading);

            TextView tvAbout = new TextView(this);
            tvAbout.setText("\"Your data is your data, not ours.\" We adhere to a fundamental principle that your private data is your's alone. As a People Over Profits business, META will never resell or share your data to any third party. Please review our Privacy Policy for further details.");
            tvAbout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvAbout.setPadding(padding, padding / 2, padding, padding * 3 / 2);
            tvAbout.setTextColor(Color.parseColor("#FF000000"));
            aboutSection.addView(tvAbout);
            // Dividers separate the about text, the support link, the getting-started links and
            // the legal links.
            addDivider(helpLayout, tenDp);


            //begin Contact Support Section
            addLinkItem(helpLayout, R.drawable.envelope_black_line, "Support", "Contact Support", ContactSupport.class, padding);


            addDivider(helpLayout, tenDp);

            //begin Help Section
            addLinkItem(helpLayout, R.drawable.installation_black_circle_wrench_screwdriver, "Getting Started", "Install & Signup", InstallAndSignup.class, padding);
            addLinkItem(helpLayout, R.drawable.abc_cube, "", "Usage Help", BasicUsage.class, padding);
            addLinkItem(helpLayout, R.drawable.dollar_sign_rotating_arrows, "", "Referral Program Details", ReferralProgramHelp.class, padding);


            addDivider(helpLayout, tenDp);

            //begin Legal Section
            addLinkItem(helpLayout, R.drawable.legal, "Legal", "Terms of Service", TermsOfService.class, padding);
            addLinkItem(helpLayout, R.drawable.data_security_db_sheild, "", "Privacy Policy", PrivacyPolicy.class, padding);
            addDivider(helpLayout, tenDp);
        } catch (Exception e) {
            // A failure while building the page is only logged, which leaves the screen partly
            // built.
            Log.logError(this, TextBuilderHelper.startBuilder("Help.onCreate Exception:")
                    .append(e.toString())
                    .toString());
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static reference lets the sub-pages detect that Help is gone and restart
        // the app instead of calling into it.
        instance = null;
        super.onDestroy();
    }
}
