package com.eldavo.app.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's widget host: an update sent to a provider's component reaches each widget of
 * that provider placed on the home screen, as the launcher shows it.
 */
@Implements(AppWidgetManager.class)
public class HomeScreenWidgets extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Sends the update to every widget id of that provider; with none placed, nothing is
		// updated.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
