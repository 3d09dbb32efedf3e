// Stand-in for MVPArt (me.jessyan.art): hands out repositories (models) by class.
package me.jessyan.art.mvp;

/**
 * This stub only creates repositories; the library's manager also hands out Retrofit and RxCache
 * services.
 */
public interface IRepositoryManager {

    <T extends IModel> T createRepository(Class<T> repository);
}
