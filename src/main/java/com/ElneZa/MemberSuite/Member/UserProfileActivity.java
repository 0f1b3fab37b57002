package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;

/**
 * The signed-in member's own profile. The title comes from the extra "HeaderText"; the profile
 * itself is the client's fragment (ClientMappingProxyClass.getUserProfileFragment()). The result
 * is RESULT_OK once the member saved an edit, so the opener can refresh its lists.
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        setHeader(getIntent().getStringExtra("HeaderText"));

        View back = findViewById(R.id.llBackButton);
        ((TextView) findViewById(R.id.back)).setText(getMessage(this, "APP_Back"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flUserProfile, ClientMappingProxyClass.getUserProfileFragment())
                    .commitNow();
        }
    }
}
