/*
 * Builds the app's object graph and fills the dependency fields of the app class, its activities,
 * dialogs, a fragment and the VPN service. The Builder collects a MainModule and an Application,
 * and the constructor then calls initialize. initialize wires one Provider per binding in
 * dependency order and wraps the module bindings in DoubleCheck, so each of those yields one
 * shared instance for the life of this component. Each public inject method forwards to a private
 * helper that calls the matching MembersInjector statics with values pulled from those providers.
 * Screens that work with ViewModels receive a ViewModelFactory built over a map from each of the
 * five ViewModel classes to its provider.
 */
package com.selmeza.ufoacelerator.di;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.selmeza.ufoacelerator.MyApp;
import com.selmeza.ufoacelerator.MyApp_MembersInjector;
import com.selmeza.ufoacelerator.network.NETService;
import com.selmeza.ufoacelerator.other.ad.AdManager;
import com.selmeza.ufoacelerator.repository.DataRepository;
import com.selmeza.ufoacelerator.repository.KeyStorage;
import com.selmeza.ufoacelerator.repository.ProxyRepository;
import com.selmeza.ufoacelerator.service.SocksVpnService;
import com.selmeza.ufoacelerator.service.SocksVpnService_MembersInjector;
import com.selmeza.ufoacelerator.ui.clean.CleanFilesActivity;
import com.selmeza.ufoacelerator.ui.clean.CleanFilesActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.clean.CleanRemoveActivity;
import com.selmeza.ufoacelerator.ui.clean.CleanRemoveActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.clean.CleanScanActivity;
import com.selmeza.ufoacelerator.ui.clean.CleanScanActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.clean.CleanScanViewModel;
import com.selmeza.ufoacelerator.ui.clean.CleanScanViewModel_Factory;
import com.selmeza.ufoacelerator.ui.common.BlankActivity;
import com.selmeza.ufoacelerator.ui.common.BlankActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.common.GetAppsViewModel;
import com.selmeza.ufoacelerator.ui.common.GetAppsViewModel_Factory;
import com.selmeza.ufoacelerator.ui.connecting.ConnectingDialog;
import com.selmeza.ufoacelerator.ui.connecting.ConnectingDialog_MembersInjector;
import com.selmeza.ufoacelerator.ui.cool.TempViewModel;
import com.selmeza.ufoacelerator.ui.cool.TempViewModel_Factory;
import com.selmeza.ufoacelerator.ui.exit.ExitActivity;
import com.selmeza.ufoacelerator.ui.exit.ExitActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.exit.ExitDialog;
import com.selmeza.ufoacelerator.ui.exit.ExitDialog_MembersInjector;
import com.selmeza.ufoacelerator.ui.main.MainActivity;
import com.selmeza.ufoacelerator.ui.main.MainActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.main.MainViewModel;
import com.selmeza.ufoacelerator.ui.main.MainViewModel_Factory;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity;
import com.selmeza.ufoacelerator.ui.parent.ParentActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.rate.RateDialog;
import com.selmeza.ufoacelerator.ui.reward.RewardDialog;
import com.selmeza.ufoacelerator.ui.reward.RewardDialog_MembersInjector;
import com.selmeza.ufoacelerator.ui.rocket.ProgressViewModel;
import com.selmeza.ufoacelerator.ui.rocket.ProgressViewModel_Factory;
import com.selmeza.ufoacelerator.ui.rocket.RocketCloseActivity;
import com.selmeza.ufoacelerator.ui.rocket.RocketCloseActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.rocket.RocketScanActivity;
import com.selmeza.ufoacelerator.ui.rocket.RocketScanActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.scan.ScanActivity;
import com.selmeza.ufoacelerator.ui.scan.ScanActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.sett.SettActivity;
import com.selmeza.ufoacelerator.ui.sett.SettActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.splash.SplashActivity;
import com.selmeza.ufoacelerator.ui.splash.SplashActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.success.SuccessActivity;
import com.selmeza.ufoacelerator.ui.success.SuccessActivity_MembersInjector;
import com.selmeza.ufoacelerator.ui.success.SuccessStartFragment;
import com.selmeza.ufoacelerator.ui.success.SuccessStartFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * All state lives in the provider fields, which only initialize assigns and which run once from
 * the constructor, so every injection through one component instance shares the same cached
 * objects, while a second component from the Builder creates its own set.
 */
@SuppressWarnings({
    "rawtypes",
    "unchecked"
})
public final class DaggerAppComponent implements AppComponent {
  // Cached KeyStorage is the most widely shared binding: it goes into MyApp, the
  // ParentActivity-based screens, the service, several dialogs, and into the AdManager,
  // ProxyRepository and DataRepository bindings.
  private Provider<KeyStorage> provideKeyStorageProvider;

  // Cached Context is the root input for KeyStorage, AdManager and DataRepository, which is why
  // initialize assigns it first.
  private Provider<Context> provideContextProvider;

  // Cached NETService is built from the Retrofit provider and consumed only by the ProxyRepository
  // binding.
  private Provider<NETService> provideNETServiceProvider;

  // Cached Retrofit is built over the OkHttpClient and used only to produce NETService.
  private Provider<Retrofit> provideRetroProvider;

  // OkHttpClient has no inputs of its own and sits at the bottom of the network chain.
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  // Cached ProxyRepository is shared by SocksVpnService, MainActivity and MainViewModel, so all
  // three see the same instance.
  private Provider<ProxyRepository> provideProxyRepository$app_releaseProvider;

  // Cached DataRepository feeds all five ViewModel providers and is also injected directly into
  // several activities.
  private Provider<DataRepository> provideRepository$app_releaseProvider;

  // The ViewModel providers in these fields are not wrapped in DoubleCheck, so this component adds
  // no caching on top of what each factory returns per get.
  private Provider<CleanScanViewModel> cleanScanViewModelProvider;

  private Provider<GetAppsViewModel> getAppsViewModelProvider;

  // MainViewModel is the only ViewModel built from three inputs: ProxyRepository, DataRepository
  // and KeyStorage.
  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<TempViewModel> tempViewModelProvider;

  private Provider<ProgressViewModel> progressViewModelProvider;

  // Cached AdManager is built from Context and KeyStorage, so initialize assigns it right after
  // those two.
  private Provider<AdManager> provideNativeAdWrapperManagerProvider;

  // Private, so instances come only through builder(), whose build step has already checked that
  // both arguments are present.
  private DaggerAppComponent(MainModule mainModuleParam, Application withApplicationParam) {
    initialize(mainModuleParam, withApplicationParam);
  }

  // Callers set withApplication and mainModule on the returned Builder, then call build.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // The raw (Provider) casts let Provider<CleanScanViewModel> and the others sit under the shared
  // Provider<ViewModel> value type.
  @SuppressWarnings("unchecked")
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
      ) {
    // The size hint 5 matches the five put calls, so adding a ViewModel binding means adding a put
    // here and raising the count.
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(5)
        .put(CleanScanViewModel.class, (Provider) cleanScanViewModelProvider)
        .put(GetAppsViewModel.class, (Provider) getAppsViewModelProvider)
        .put(MainViewModel.class, (Provider) mainViewModelProvider)
        .put(TempViewModel.class, (Provider) tempViewModelProvider)
        .put(ProgressViewModel.class, (Provider) progressViewModelProvider)
        .build();
  }

  // Creates a new ViewModelFactory and a new map on every call, so each injected screen gets its
  // own factory object, although all of them read the same provider fields.
  private ViewModelFactory getViewModelFactory() {
    return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
  }

  // Order matters here because each create call receives the current field values. If a dependency
  // field were not yet set, a null provider would be captured and fail on the first get.
  @SuppressWarnings("unchecked")
  private void initialize(final MainModule mainModuleParam,
      final Application withApplicationParam) {
    // Context comes first, since KeyStorage, AdManager and DataRepository all take it.
    this.provideContextProvider = DoubleCheck.provider(MainModule_ProvideContextFactory.create(mainModuleParam));
    // DoubleCheck memoizes the result: the first get runs the module method, and later gets return
    // that same KeyStorage.
    this.provideKeyStorageProvider = DoubleCheck.provider(MainModule_ProvideKeyStorageFactory.create(mainModuleParam, provideContextProvider));
    this.provideNativeAdWrapperManagerProvider = DoubleCheck.provider(MainModule_ProvideNativeAdWrapperManagerFactory.create(mainModuleParam, provideContextProvider, provideKeyStorageProvider));
    // The network chain is built bottom up: OkHttpClient, then Retrofit over it, then NETService
    // over Retrofit, then ProxyRepository over NETService plus KeyStorage.
    this.provideOkHttpClientProvider = DoubleCheck.provider(MainModule_ProvideOkHttpClientFactory.create(mainModuleParam));
    this.provideRetroProvider = DoubleCheck.provider(MainModule_ProvideRetroFactory.create(mainModuleParam, provideOkHttpClientProvider));
    this.provideNETServiceProvider = DoubleCheck.provider(MainModule_ProvideNETServiceFactory.create(mainModuleParam, provideRetroProvider));
    this.provideProxyRepository$app_releaseProvider = DoubleCheck.provider(MainModule_ProvideProxyRepository$app_releaseFactory.create(mainModuleParam, provideNETServiceProvider, provideKeyStorageProvider));
    // DataRepository must be assigned before the five ViewModel providers below, which all capture
    // it.
    this.provideRepository$app_releaseProvider = DoubleCheck.provider(MainModule_ProvideRepository$app_releaseFactory.create(mainModuleParam, provideContextProvider, provideKeyStorageProvider));
    // Unlike the bindings above, this provider is not wrapped in DoubleCheck.
    this.cleanScanViewModelProvider = CleanScanViewModel_Factory.create(provideRepository$app_releaseProvider);
    this.getAppsViewModelProvider = GetAppsViewModel_Factory.create(provideRepository$app_releaseProvider);
    this.mainViewModelProvider = MainViewModel_Factory.create(provideProxyRepository$app_releaseProvider, provideRepository$app_releaseProvider, provideKeyStorageProvider);
    this.tempViewModelProvider = TempViewModel_Factory.create(provideRepository$app_releaseProvider);
    this.progressViewModelProvider = ProgressViewModel_Factory.create(provideRepository$app_releaseProvider);
  }

  // Each public inject overload forwards to a private helper that only sets fields; the target
  // object must already exist, since nothing here constructs it.
  @Override
  public void inject(MyApp myApp) {
    injectMyApp(myApp);
  }

  @Override
  public void inject(SettActivity settActivity) {
    injectSettActivity(settActivity);
  }

  @Override
  public void inject(ExitDialog exitDialog) {
    injectExitDialog(exitDialog);
  }

  @Override
  public void inject(BlankActivity blankActivity) {
    injectBlankActivity(blankActivity);
  }

  @Override
  public void inject(SocksVpnService socksVpnService) {
    injectSocksVpnService(socksVpnService);
  }

  @Override
  public void inject(RewardDialog rewardDialog) {
    injectRewardDialog(rewardDialog);
  }

  @Override
  public void inject(ConnectingDialog connectingDialog) {
    injectConnectingDialog(connectingDialog);
  }

  @Override
  public void inject(SuccessStartFragment successStartFragment) {
    injectSuccessStartFragment(successStartFragment);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(CleanFilesActivity cleanFilesActivity) {
    injectCleanFilesActivity(cleanFilesActivity);
  }

  @Override
  public void inject(CleanRemoveActivity cleanRemoveActivity) {
    injectCleanRemoveActivity(cleanRemoveActivity);
  }

  @Override
  public void inject(CleanScanActivity cleanScanActivity) {
    injectCleanScanActivity(cleanScanActivity);
  }

  @Override
  public void inject(ExitActivity exitActivity) {
    injectExitActivity(exitActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(RocketCloseActivity rocketCloseActivity) {
    injectRocketCloseActivity(rocketCloseActivity);
  }

  @Override
  public void inject(RocketScanActivity rocketScanActivity) {
    injectRocketScanActivity(rocketScanActivity);
  }

  @Override
  public void inject(ScanActivity scanActivity) {
    injectScanActivity(scanActivity);
  }

  @Override
  public void inject(SuccessActivity successActivity) {
    injectSuccessActivity(successActivity);
  }

  @Override
  public void inject(ParentActivity parentActivity) {
    injectParentActivity(parentActivity);
  }

  @Override
  public void inject(RateDialog rateDialog) {
    // do nothing
  }

  // MyApp receives only KeyStorage.
  private MyApp injectMyApp(MyApp instance) {
    MyApp_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    return instance;
  }

  // Sets KeyStorage through the ParentActivity injector first, then the screen's own AdManager;
  // the other ParentActivity-based screens below follow the same two-step pattern.
  private SettActivity injectSettActivity(SettActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    SettActivity_MembersInjector.injectAdManager(instance, provideNativeAdWrapperManagerProvider.get());
    return instance;
  }

  private ExitDialog injectExitDialog(ExitDialog instance) {
    ExitDialog_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    return instance;
  }

  private BlankActivity injectBlankActivity(BlankActivity instance) {
    BlankActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    return instance;
  }

  // The service gets the cached ProxyRepository, the same instance that MainActivity and
  // MainViewModel receive.
  private SocksVpnService injectSocksVpnService(SocksVpnService instance) {
    SocksVpnService_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    SocksVpnService_MembersInjector.injectRepository(instance, provideProxyRepository$app_releaseProvider.get());
    return instance;
  }

  private RewardDialog injectRewardDialog(RewardDialog instance) {
    RewardDialog_MembersInjector.injectAdManager(instance, provideNativeAdWrapperManagerProvider.get());
    RewardDialog_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    return instance;
  }

  // This dialog gets only a ViewModelFactory and no KeyStorage.
  private ConnectingDialog injectConnectingDialog(ConnectingDialog instance) {
    ConnectingDialog_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private SuccessStartFragment injectSuccessStartFragment(SuccessStartFragment instance) {
    SuccessStartFragment_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    return instance;
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    SplashActivity_MembersInjector.injectAdManager(instance, provideNativeAdWrapperManagerProvider.get());
    return instance;
  }

  private CleanFilesActivity injectCleanFilesActivity(CleanFilesActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    CleanFilesActivity_MembersInjector.injectDataRepository(instance, provideRepository$app_releaseProvider.get());
    return instance;
  }

  private CleanRemoveActivity injectCleanRemoveActivity(CleanRemoveActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    CleanRemoveActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private CleanScanActivity injectCleanScanActivity(CleanScanActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    CleanScanActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private ExitActivity injectExitActivity(ExitActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    ExitActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  // MainActivity receives the most members: KeyStorage, both repositories, a ViewModelFactory and
  // AdManager. The repositories here are the same cached instances that the ViewModels get through
  // the factory.
  private MainActivity injectMainActivity(MainActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    MainActivity_MembersInjector.injectProxyRepository(instance, provideProxyRepository$app_releaseProvider.get());
    MainActivity_MembersInjector.injectRepository(instance, provideRepository$app_releaseProvider.get());
    MainActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    MainActivity_MembersInjector.injectAdManager(instance, provideNativeAdWrapperManagerProvider.get());
    return instance;
  }

  private RocketCloseActivity injectRocketCloseActivity(RocketCloseActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    RocketCloseActivity_MembersInjector.injectRepository(instance, provideRepository$app_releaseProvider.get());
    RocketCloseActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private RocketScanActivity injectRocketScanActivity(RocketScanActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    RocketScanActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private ScanActivity injectScanActivity(ScanActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    ScanActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private SuccessActivity injectSuccessActivity(SuccessActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    SuccessActivity_MembersInjector.injectDataRepository(instance, provideRepository$app_releaseProvider.get());
    return instance;
  }

  // A plain ParentActivity gets only KeyStorage.
  private ParentActivity injectParentActivity(ParentActivity instance) {
    ParentActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
    return instance;
  }

  // Collects the two required inputs; each setter rejects null at once with a
  // NullPointerException, and calling a setter again replaces the earlier value.
  private static final class Builder implements AppComponent.Builder {
    private MainModule mainModule;

    private Application withApplication;

    @Override
    public Builder withApplication(Application application) {
      this.withApplication = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public Builder mainModule(MainModule mainModule) {
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }

    @Override
    public AppComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the class if that setter was
      // never called, so a half-filled Builder fails here rather than later in initialize.
      Preconditions.checkBuilderRequirement(withApplication, Application.class);
      Preconditions.checkBuilderRequirement(mainModule, MainModule.class);
      // Each build call creates a new component with its own providers, so cached objects are
      // shared only within one component.
      return new DaggerAppComponent(mainModule, withApplication);
    }
  }
}
