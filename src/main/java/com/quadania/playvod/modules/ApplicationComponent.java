/*
 * Declares the application-wide Dagger object graph built from ApplicationModule. It is scoped
 * @Singleton, so every binding with that scope is created once per component and shared by every
 * target below. Each inject method fills the @Inject fields of an object the framework or the app
 * created itself, such as activities, fragments, dialogs, adapters and widgets. The two provision
 * methods hand out the context and resources directly. A target must be injected through the
 * overload matching its own class for its own fields to be set.
 */
package com.quadania.playvod.modules;

import android.content.Context;
import android.content.res.Resources;

import com.quadania.playvod.BaseApplication;
import com.quadania.playvod.NotificationProvider;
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

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    void inject(BaseApplication target);

    void inject(HomeActivity target);

    void inject(PromoVideoActivity target);

    void inject(SplashActivity target);

    void inject(VideoPrestoPlayActivity target);

    /**
     * Dagger picks the overload by the argument's compile-time type. An object passed through a
     * BaseActivity reference gets only the fields that BaseActivity and its supertypes declare,
     * not those of a concrete activity above.
     */
    void inject(BaseActivity target);

    void inject(NotificationProvider target);

    /**
     * Dialog fragments follow the same rule: the base overload serves dialogs without their own
     * entry here, and concrete dialogs with extra fields need their listed overload.
     */
    void inject(BaseDialogFragment target);

    void inject(ProgressDialogFragment target);

    void inject(TutorialDialogFragment target);

    void inject(UniversalDialogFragment target);

    void inject(SingleChoiceDialogFragment target);

    void inject(TutorialFirstFragment target);

    void inject(TutorialSecondFragment target);

    void inject(TutorialThirdFragment target);

    /**
     * Adapters and widgets draw from the same component as the screens, so they receive the same
     * scoped instances rather than separate copies.
     */
    void inject(HomeHorizontalCategoryBaseAdapter target);

    void inject(LoginFragment target);

    void inject(SubscriptionFragment target);

    void inject(HomeFragment target);

    void inject(HorizontalCategoryBaseAdapter target);

    void inject(MyMovieFragment target);

    void inject(MovieFragment target);

    void inject(SeriesFragment target);

    void inject(SeriesHorizontalCategoryBaseAdapter target);

    void inject(MovieListFragment target);

    void inject(InfoFragment target);

    void inject(RegistrationFinalFragment target);

    void inject(AccountFragment target);

    void inject(RegistrationFragment target);

    void inject(MyMovieTabletFragment target);

    void inject(MovieGridAdapter target);

    void inject(ContactFragment target);

    void inject(MyMovieTabletEditFragment target);

    /**
     * Base fragment types appear next to their subclasses; which fields are filled depends on
     * which of these overloads the call site resolves to.
     */
    void inject(BaseMovieFragment target);

    void inject(MoviePosterWidget target);

    void inject(MovieControlWidget target);

    void inject(MyMovieEditWidget target);

    void inject(SubscriptionWidget target);

    void inject(LoginWidget target);

    void inject(CreateAccountWidget target);

    void inject(MyMovieWidget target);

    void inject(LanguageChooserWidget target);

    void inject(DiskSpaceWidget target);

    void inject(SearchResultWidget target);

    void inject(BaseHomeScreenWidget target);

    void inject(BaseFragment target);

    /**
     * Provision methods return the bindings for Context and Resources to code that holds the
     * component but is not an injection target.
     */
    Context context();

    Resources resources();

}
