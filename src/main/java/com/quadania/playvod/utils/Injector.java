/*
 * Holds one shared object graph for the app and uses it to fill the fields of screens, widgets,
 * adapters and dialogs. A lazily created singleton owns a Dagger component built from the
 * Application by setApplicationComponent. An inner Injections object exposes one inject overload
 * per target type, and each overload forwards to the component method with the same parameter
 * type. The component must be set before any inject call, because every overload reads the
 * applicationComponent field directly. Callers chain injector().injections().inject(target).
 */
package com.quadania.playvod.utils;

import android.app.Application;

import com.quadania.playvod.ApplicationVOD;
import com.quadania.playvod.BaseApplication;
import com.quadania.playvod.NotificationProvider;
import com.quadania.playvod.modules.ApplicationComponent;
import com.quadania.playvod.modules.ApplicationModule;
import com.quadania.playvod.modules.DaggerApplicationComponent;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.activity.PromoVideoActivity;
import com.quadania.playvod.ui.activity.SplashActivity;
import com.quadania.playvod.ui.activity.VideoPrestoPlayActivity;
import com.quadania.playvod.ui.adapter.HomeHorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.adapter.HorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.adapter.MovieGridAdapter;
import com.quadania.playvod.ui.adapter.SeriesHorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.dialogs.BaseDialogFragment;
import com.quadania.playvod.ui.dialogs.ProgressDialogFragment;
import com.quadania.playvod.ui.dialogs.SingleChoiceDialogFragment;
import com.quadania.playvod.ui.dialogs.TutorialDialogFragment;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.ui.fragment.AccountFragment;
import com.quadania.playvod.ui.fragment.BaseFragment;
import com.quadania.playvod.ui.fragment.BaseMovieFragment;
import com.quadania.playvod.ui.fragment.ContactFragment;
import com.quadania.playvod.ui.fragment.HomeFragment;
import com.quadania.playvod.ui.fragment.InfoFragment;
import com.quadania.playvod.ui.fragment.LoginFragment;
import com.quadania.playvod.ui.fragment.MovieFragment;
import com.quadania.playvod.ui.fragment.MovieListFragment;
import com.quadania.playvod.ui.fragment.MyMovieFragment;
import com.quadania.playvod.ui.fragment.MyMovieTabletEditFragment;
import com.quadania.playvod.ui.fragment.MyMovieTabletFragment;
import com.quadania.playvod.ui.fragment.RegistrationFinalFragment;
import com.quadania.playvod.ui.fragment.RegistrationFragment;
import com.quadania.playvod.ui.fragment.SeriesFragment;
import com.quadania.playvod.ui.fragment.SubscriptionFragment;
import com.quadania.playvod.ui.fragment.TutorialFirstFragment;
import com.quadania.playvod.ui.fragment.TutorialSecondFragment;
import com.quadania.playvod.ui.fragment.TutorialThirdFragment;
import com.quadania.playvod.ui.widget.BaseHomeScreenWidget;
import com.quadania.playvod.ui.widget.CreateAccountWidget;
import com.quadania.playvod.ui.widget.DiskSpaceWidget;
import com.quadania.playvod.ui.widget.LanguageChooserWidget;
import com.quadania.playvod.ui.widget.LoginWidget;
import com.quadania.playvod.ui.widget.MovieControlWidget;
import com.quadania.playvod.ui.widget.MoviePosterWidget;
import com.quadania.playvod.ui.widget.MyMovieEditWidget;
import com.quadania.playvod.ui.widget.MyMovieWidget;
import com.quadania.playvod.ui.widget.SearchResultWidget;
import com.quadania.playvod.ui.widget.SubscriptionWidget;

@SuppressWarnings("PMD.ShortClassName")
public final class Injector {

    /**
     * The single instance, created on the first injector() call and kept afterwards. The field
     * shares the class name, so inside this class a bare Injector in an expression refers to this
     * field rather than the type.
     */
    private static Injector Injector;
    /**
     * Built once as an inner instance of this Injector. It reads the outer applicationComponent
     * field on every call rather than holding a copy taken at construction.
     */
    private final Injections injections = new Injections();
    /**
     * Null until setApplicationComponent runs; every inject overload dereferences it, so an inject
     * before that call throws NullPointerException.
     */
    private ApplicationComponent applicationComponent;

    private Injector() {
    }

    /**
     * Creates the instance on first use and returns that same object on every later call, so all
     * callers share one component field and one Injections.
     */
    public static Injector injector() {
        if (Injector == null) {
            Injector = new Injector();
        }

        return Injector;
    }

    /**
     * Returns the same Injections object on each call; the field is final and set at construction.
     */
    public Injections injections() {
        return injections;
    }

    /**
     * Builds a fresh component from the given Application and replaces any earlier one. Objects
     * injected before a second call keep what they received, while later inject calls draw from
     * the new component.
     */
    public void setApplicationComponent(final Application application) {
        this.applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(application))
                .build();
    }

    /**
     * Java picks an overload from the argument's compile-time type, not its runtime class. Code
     * holding a subclass through a base-type reference therefore reaches the base-type overload.
     * With Dagger members injection, only the fields visible to that declared type get filled.
     */
    @SuppressWarnings({"PMD.AvoidPrintStackTrace", "PMD.NPathComplexity", "PMD.CyclomaticComplexity", "PMD.ExcessiveMethodLength"})
    public class Injections {

        // BaseApplication and ApplicationVOD have separate overloads, so the caller must pass a
        // reference typed as the class whose injected fields it needs.
        public void inject(BaseApplication application) {
            applicationComponent.inject(application);
        }

        public void inject(ApplicationVOD applicationVOD) {
            applicationComponent.inject(applicationVOD);
        }

        public void inject(NotificationProvider notificationProvider) {
            applicationComponent.inject(notificationProvider);
        }

        // An activity passed through the BaseActivity type reaches this overload whatever its
        // runtime class; the overloads below take specific activity types.
        public void inject(BaseActivity activity) {
            applicationComponent.inject(activity);
        }

        public void inject(VideoPrestoPlayActivity activity) {
            applicationComponent.inject(activity);
        }

        public void inject(SplashActivity splashActivity) {
            applicationComponent.inject(splashActivity);
        }

        public void inject(HomeActivity homeActivity) {
            applicationComponent.inject(homeActivity);
        }

        public void inject(PromoVideoActivity activity) {
            applicationComponent.inject(activity);
        }


        // Each target type needs both an overload here and a matching inject method on the
        // component. Without its own overload, a new type either falls back to an overload for a
        // supertype, if one applies, or fails to compile.
        public void inject(CreateAccountWidget createAccountWidget) {
            applicationComponent.inject(createAccountWidget);
        }

        public void inject(LanguageChooserWidget languageChooserWidget) {
            applicationComponent.inject(languageChooserWidget);
        }

        public void inject(SearchResultWidget searchResultWidget) {
            applicationComponent.inject(searchResultWidget);
        }

        public void inject(SubscriptionWidget subscriptionWidget) {
            applicationComponent.inject(subscriptionWidget);
        }

        // BaseFragment and BaseMovieFragment are separate targets; a fragment typed as either one
        // reaches only that overload.
        public void inject(BaseFragment baseFragment) {
            applicationComponent.inject(baseFragment);
        }

        public void inject(BaseMovieFragment baseMovieFragment) {
            applicationComponent.inject(baseMovieFragment);
        }

        // Concrete fragment overloads. If a fragment's static type is one of these classes, this
        // overload is more specific than any base-type overload it could also match, and it wins.
        public void inject(HomeFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(MovieFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(SubscriptionFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(MyMovieFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(MyMovieTabletFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(MyMovieTabletEditFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(MovieListFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(InfoFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(ContactFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(TutorialFirstFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(TutorialSecondFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(TutorialThirdFragment fragment) {
            applicationComponent.inject(fragment);
        }

        // Dialog overloads are spread through the class rather than grouped. Overload choice does
        // not depend on declaration order, so where a method sits here has no effect.
        public void inject(ProgressDialogFragment dialog) {
            applicationComponent.inject(dialog);
        }

        public void inject(UniversalDialogFragment fragment) {
            applicationComponent.inject(fragment);
        }


        public void inject(RegistrationFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(RegistrationFinalFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(AccountFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(LoginFragment fragment) {
            applicationComponent.inject(fragment);
        }


        public void inject(SingleChoiceDialogFragment fragment) {
            applicationComponent.inject(fragment);
        }

        public void inject(TutorialDialogFragment tutorialDialogFragment) {
            applicationComponent.inject(tutorialDialogFragment);
        }

        // Adapters go through the same component field. An adapter created before
        // setApplicationComponent has run would hit a NullPointerException on inject.
        public void inject(HorizontalCategoryBaseAdapter horizontalCategoryBaseAdapter) {
            applicationComponent.inject(horizontalCategoryBaseAdapter);
        }

        public void inject(HomeHorizontalCategoryBaseAdapter homeHorizontalCategoryBaseAdapter) {
            applicationComponent.inject(homeHorizontalCategoryBaseAdapter);
        }

        public void inject(SeriesHorizontalCategoryBaseAdapter seriesHorizontalCategoryBaseAdapter) {
            applicationComponent.inject(seriesHorizontalCategoryBaseAdapter);
        }

        public void inject(MovieGridAdapter movieGridAdapter) {
            applicationComponent.inject(movieGridAdapter);
        }


        // The widget overloads from here on follow the same forwarding. MovieControlWidget's
        // parameter is named baseHomeScreenWidget, but only its declared type decides which
        // component method runs.
        public void inject(BaseHomeScreenWidget baseHomeScreenWidget) {
            applicationComponent.inject(baseHomeScreenWidget);
        }

        public void inject(MovieControlWidget baseHomeScreenWidget) {
            applicationComponent.inject(baseHomeScreenWidget);
        }

        public void inject(MoviePosterWidget movieMiddlePosterWidget) {
            applicationComponent.inject(movieMiddlePosterWidget);
        }

        public void inject(MyMovieWidget myMovieWidget) {
            applicationComponent.inject(myMovieWidget);
        }

        public void inject(LoginWidget loginWidget) {
            applicationComponent.inject(loginWidget);
        }

        public void inject(DiskSpaceWidget diskSpaceWidget) {
            applicationComponent.inject(diskSpaceWidget);
        }

        public void inject(MyMovieEditWidget myMovieEditWidget) {
            applicationComponent.inject(myMovieEditWidget);
        }

        public void inject(SeriesFragment seriesFragment) {
            applicationComponent.inject(seriesFragment);
        }

        // BaseDialogFragment has its own overload, so a dialog held through this base type is
        // still forwarded to the component.
        public void inject(BaseDialogFragment baseDialogFragment) {
            applicationComponent.inject(baseDialogFragment);
        }
    }

}
