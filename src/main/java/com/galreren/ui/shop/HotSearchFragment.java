/*
 * Lays out a list of hot-search words, passed in the fragment arguments under "data", as a table
 * of four equal-width labels per row, padding the last row with empty cells. InitViews finds the
 * table before reading the arguments and building the rows, so the table exists when rows are
 * added. Tapping a label that is neither empty nor the header text hands its trimmed text to the
 * hosting SearchGoodsActivity through goSearchFromHot; in any other host the tap does nothing.
 */
package com.galreren.ui.shop;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.BaseTaskFragment;

import java.util.ArrayList;

public class HotSearchFragment extends BaseTaskFragment {
    private TableLayout mTableLayout;
    private ArrayList<String> hotSearchList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_homepage_search_hotlable, container, false);
        return v;
    }

    @Override
    protected void InitViews(View v) {
        super.InitViews(v);
        mTableLayout = (TableLayout) v.findViewById(R.id.hotsearch_selection_tablelayout);
        getHotSearchData();
    }

    private void getHotSearchData() {
        Bundle args = new Bundle();
        args = getArguments();
        // The list is read once here and kept in hotSearchList, which the cell loop indexes by row
        // and column.
        hotSearchList = args.getStringArrayList("data");
        displayHotSearchLable();
    }

    private void displayHotSearchLable() {
        if (hotSearchList == null || hotSearchList.size() == 0) return;
        // Row count is the ceiling of size over four: 12 words give 12/4 = 3, minus one for the
        // zero remainder, plus one = 3 rows; 13 words give 3 + 1 = 4 rows. An empty or missing
        // list builds no rows.
        int tableRownumber = hotSearchList.size() / 4;
        if (hotSearchList.size() % 4 == 0) {
            tableRownumber -= 1;
        }
        int createTableRowNumbers = tableRownumber + 1;
        createTableRowsAndTextView(createTableRowNumbers);
    }

    private void createTableRowsAndTextView(int tableRowNumbers) {
        int textViewNumberInOneRow = 4;
        for (int i = 0; i < tableRowNumbers; i++) {
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setBackgroundColor(getResources().getColor(R.color.grey_f0eeee));
            for (int j = 0; j < textViewNumberInOneRow; j++) {
                String textContent = "";
                try {
                    // Cell (i, j) maps to index i*4 + j, so row 1, column 2 shows the seventh
                    // word; padding keeps every row at four columns so the grid stays aligned.
                    textContent = hotSearchList.get(i * 4 + j);
                } catch (Exception e) {
                    // cells past the end of the list stay empty
                }
                TextView textViewInTableRow = creatTextView(textContent);
                tableRow.addView(textViewInTableRow, getTextViewParams(j));
            }
            mTableLayout.addView(tableRow, getTableRowParams());

        }

    }

    private TextView creatTextView(String textContent) {
        TextView lable = new TextView(getActivity());
        // The header entry, whose text equals the hot_search_lable string, gets a different colour
        // from ordinary words.
        if (getResources().getString(R.string.hot_search_lable).equals(textContent)) {
            lable.setTextColor(getResources().getColor(R.color.green_2));
        } else {
            lable.setTextColor(getActivity().getResources().getColor(R.color.grey));
        }
        setTextParams(lable);
        lable.setText(textContent);
        lable.setBackgroundColor(getResources().getColor(R.color.white));
        lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    // Empty padding cells and the header label are not searchable, so only real
                    // words reach the activity.
                    if (textView.getText() != null
                            && !"".equals(textView.getText())
                            && !(getResources().getString(R.string.hot_search_lable).equals(textView.getText()))) {
                        if (getActivity() instanceof SearchGoodsActivity) {
                            ((SearchGoodsActivity) getActivity()).goSearchFromHot(textView.getText().toString().trim());
                        }
                    }
                }
            }
        });

        return lable;
    }

    private void setTextParams(TextView textView) {
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(17);
        textView.setPadding(5, 10, 5, 10);
        textView.setMaxLines(1);
    }

    private TableRow.LayoutParams getTextViewParams(int position) {
        // Zero width with weight 1 makes the four cells share the row equally; the one-pixel left
        // and bottom margins let the grey row background show between the white cells as grid
        // lines, and the first column has no left margin so the row starts flush.
        TableRow.LayoutParams textViewLayoutParams =
                new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        if (position != 0) {
            textViewLayoutParams.leftMargin = 1;
        }
        textViewLayoutParams.bottomMargin = 1;
        return textViewLayoutParams;
    }

    private TableLayout.LayoutParams getTableRowParams() {
        TableLayout.LayoutParams tableRowMargin =
                new TableLayout.LayoutParams();
        // Each row is inset 20 pixels from both sides of the table.
        tableRowMargin.leftMargin = 20;
        tableRowMargin.rightMargin = 20;
        return tableRowMargin;
    }
}
