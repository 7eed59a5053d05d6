/*
 * Creates ConfigRepository for the Dagger graph from six providers: application context, Retrofit
 * API, config helper, static data helper, preferences helper and scheduler provider. The get and
 * newInstance methods pass them in the constructor's parameter order, so a change to that
 * constructor has to be mirrored in get, create and newInstance.
 */
package com.renrovo.juventus.jtv.data.repository;

import android.content.Context;

import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.system.ConfigHelper;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper;
import com.renrovo.juventus.jtv.data.system.StaticDataHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.card.contract.SchedulerProvider;

public final class ConfigRepository_Factory implements Factory<ConfigRepository> {
	/**
	 * The context is used only inside the ConfigRepository constructor, where its config_locale
	 * string replaces the locale token in the config URL.
	 */
	private final Provider<Context> contextProvider;
	private final Provider<RetrofitApi> retrofitApiProvider;
	private final Provider<ConfigHelper> configHelperProvider;
	private final Provider<StaticDataHelper> staticDataHelperProvider;
	private final Provider<PreferencesHelper> preferencesHelperProvider;
	private final Provider<SchedulerProvider> schedulerProvider;

	public ConfigRepository_Factory(Provider<Context> contextProvider,
			Provider<RetrofitApi> retrofitApiProvider, Provider<ConfigHelper> configHelperProvider,
			Provider<StaticDataHelper> staticDataHelperProvider,
			Provider<PreferencesHelper> preferencesHelperProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		this.contextProvider = contextProvider;
		this.retrofitApiProvider = retrofitApiProvider;
		this.configHelperProvider = configHelperProvider;
		this.staticDataHelperProvider = staticDataHelperProvider;
		this.preferencesHelperProvider = preferencesHelperProvider;
		this.schedulerProvider = schedulerProvider;
	}

	/**
	 * Every call resolves all six providers and builds a new repository. Because the config URL is
	 * computed once in that constructor, setting the jtv.config.url system property later does not
	 * change instances already built, and each new instance starts with its own empty config and
	 * temp-config caches.
	 */
	@Override
	public ConfigRepository get() {
		return new ConfigRepository(contextProvider.get(), retrofitApiProvider.get(),
				configHelperProvider.get(), staticDataHelperProvider.get(),
				preferencesHelperProvider.get(), schedulerProvider.get());
	}

	/**
	 * Only stores the providers; none is resolved here.
	 */
	public static ConfigRepository_Factory create(Provider<Context> contextProvider,
			Provider<RetrofitApi> retrofitApiProvider, Provider<ConfigHelper> configHelperProvider,
			Provider<StaticDataHelper> staticDataHelperProvider,
			Provider<PreferencesHelper> preferencesHelperProvider,
			Provider<SchedulerProvider> schedulerProvider) {
		return new ConfigRepository_Factory(contextProvider, retrofitApiProvider,
				configHelperProvider, staticDataHelperProvider, preferencesHelperProvider,
				schedulerProvider);
	}

	/**
	 * Builds from supplied values; the context must not be null, since the constructor calls
	 * getString on it.
	 */
	public static ConfigRepository newInstance(Context context, RetrofitApi retrofitApi,
			ConfigHelper configHelper, StaticDataHelper staticDataHelper,
			PreferencesHelper preferencesHelper, SchedulerProvider schedulerProvider) {
		return new ConfigRepository(context, retrofitApi, configHelper, staticDataHelper,
				preferencesHelper, schedulerProvider);
	}
}
