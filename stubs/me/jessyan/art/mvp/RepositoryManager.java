// Stand-in for MVPArt (me.jessyan.art): builds each repository once, through its
// (IRepositoryManager) constructor, and keeps it for later requests.
package me.jessyan.art.mvp;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class RepositoryManager implements IRepositoryManager {

    private final Map<Class<?>, IModel> mRepositories = new HashMap<>();

    @Override
    public synchronized <T extends IModel> T createRepository(Class<T> repository) {
        IModel model = mRepositories.get(repository);
        if (model == null) {
            try {
                Constructor<T> constructor = repository.getDeclaredConstructor(IRepositoryManager.class);
                constructor.setAccessible(true);
                model = constructor.newInstance(this);
            } catch (NoSuchMethodException e) {
                try {
                    Constructor<T> constructor = repository.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    model = constructor.newInstance();
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException("Unable to create repository " + repository.getName(), ex);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create repository " + repository.getName(), e);
            }
            mRepositories.put(repository, model);
        }
        return repository.cast(model);
    }
}
