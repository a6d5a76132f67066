/*
 * Replaces whatever fragment occupies the content frame with the given fragment under the given
 * tag, in one committed transaction.
 */
package com.quavatia.cubelauncher.launcher;

import android.app.Fragment;
import android.app.FragmentManager;

import com.quavatia.cubelauncher.R;

public class FragmentUtils 
{
	public static void replaceFragment(Fragment  fragment, FragmentManager fragmentManager, String tag)
	{
	    fragmentManager.beginTransaction()
	            .replace(R.id.content_frame, fragment, tag)
	            .commit();
	}
}
