// Stand-in for MVPArt (me.jessyan.art): an Application that offers the framework's component.
package me.jessyan.art.base;

import me.jessyan.art.di.component.AppComponent;

public interface App {

    AppComponent getAppComponent();
}
