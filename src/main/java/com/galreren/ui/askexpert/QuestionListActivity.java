/*
 * Shows a MyQuestionsFragment in the question_list_fragment_content container, replacing any
 * fragment already there. The "questionpage" extra (default -1) goes into the public questionPage
 * field, since the fragment is created without arguments.
 */
package com.galreren.ui.askexpert;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.galreren.buyer.R;
import com.galreren.ui.askexpert.fragment.MyQuestionsFragment;
import com.galreren.ui.base.BaseTaskActivity;

public class QuestionListActivity extends BaseTaskActivity {

  public int questionPage;

  @Override
  protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_asker_question_list);

    questionPage = this.getIntent().getIntExtra("questionpage", -1);
    FragmentManager fragmentManager = this.getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    MyQuestionsFragment myQuestionsFragment = new MyQuestionsFragment();
    transaction.replace(R.id.question_list_fragment_content, myQuestionsFragment);
    // The commit is applied asynchronously, so the fragment attaches after onCreate returns.
    transaction.commit();
  }

}
