/*
 * Builds the lesson index once, when constructed: it counts the lessons, lists them in blocks of
 * ten, and on a tap pushes a lesson list screen given the block's position, the learning language
 * and the block's label. Lessons added later appear only in a newly built index.
 */
package com.miletor.viewcontrollers;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.utils.Constants;
import com.android.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.hi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lesson index: one row per block of ten lessons, "1 - 10", "11 - 12".
 */
public class LessonIndexViewController extends AbstractViewController {

	public LessonIndexViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.rd_lesson_index);
		final String learningLanguageId = Utils.getLearningLanguageCode();
		int lessonCount = getActivity().getDatabaseAccessor()
				.getLessonInfos(learningLanguageId, Utils.getUserNativeLanguageCode(), 1, Integer.MAX_VALUE).size();
		final List<String> blocks = new ArrayList<String>();
		for (int first = 1; first <= lessonCount; first += 10) {
			// For 12 lessons: 1 gives "1 - 10", then 11 gives min(20, 12), so "11 - 12"; zero
			// lessons give no rows.
			blocks.add(first + " - " + Math.min(first + 9, lessonCount));
		}
		ListView listView = (ListView) findViewById(R.id.lesson_index_list);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, blocks));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
				args.putInt("LESSON_INDEX", position);
				args.putString(Constants.KEY_USERS_SELECTED_LANGUAGE_ID, learningLanguageId);
				args.putString("LESSON_STRING_KEY", blocks.get(position));
				pushViewController(new LessonListViewController(getTabRootManager(), args));
			}
		});
	}
}
