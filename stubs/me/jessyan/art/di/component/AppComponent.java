// Stand-in for MVPArt (me.jessyan.art): the framework's shared objects.
package me.jessyan.art.di.component;

import me.jessyan.art.mvp.IRepositoryManager;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Only two getters exist in this stub; MVPArt's AppComponent is a Dagger component that exposes
 * many more shared objects.
 */
public interface AppComponent {

    IRepositoryManager repositoryManager();

    RxErrorHandler rxErrorHandler();
}
