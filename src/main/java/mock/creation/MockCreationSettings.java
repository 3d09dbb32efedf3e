/*
 * Extends Mockito's internal creation settings so they can also act as the MockSettings builder,
 * changing how constructor arguments are reported and deriving spy settings. getConstructorArgs
 * puts the enclosing instance in front of the configured arguments when one is set.
 * copySettingsForSpy validates the spied type against the source settings, then copies them. The
 * copy gets a new name, the spied type and an extra-interface set that gains Serializable when
 * serialization is on. createSpySettings applies this to the current instance.
 */
package mock.creation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mockito.internal.exceptions.Reporter;
import org.mockito.MockSettings;
import org.mockito.internal.util.MockCreationValidator;
import org.mockito.internal.util.MockNameImpl;
import org.mockito.internal.creation.settings.CreationSettings;
import org.mockito.stubbing.Answer;

public abstract class MockCreationSettings<T> extends CreationSettings<T> implements MockSettings {
    private Object[] constructorArgs;
    private Object outerClassInstance;
    private boolean useConstructor;
    private static final long serialVersionUID = 4475297236197939569L;

    @Override
    public boolean isUsingConstructor() {
        return super.isUsingConstructor();
    }

    @Override
    public Object[] getConstructorArgs() {
        if (super.getOuterClassInstance() == null) {
            // Without an outer instance, the parent's array is returned directly.
            return super.getConstructorArgs();
        } else {
            // 内部类的构造参数前需要加上外部类实例
            List<Object> noInnerClassConstructorArgs = new ArrayList(super.getConstructorArgs().length + 1);
            noInnerClassConstructorArgs.add(super.getOuterClassInstance());
            noInnerClassConstructorArgs.addAll(Arrays.asList(super.getConstructorArgs()));
            // Example: outer instance O with arguments [a, b] yields [O, a, b].
            return noInnerClassConstructorArgs.toArray(new Object[super.getConstructorArgs().length + 1]);
        }
    }

    public MockSettings setDefaultAnswer(Answer defaultAnswer) {
        this.defaultAnswer = defaultAnswer;
        // A null answer throws the exception built by Reporter; otherwise the builder is returned
        // for chaining.
        if(defaultAnswer == null) {
            throw Reporter.defaultAnswerDoesNotAcceptNullParameter();
        }
        return this;
    }

    @Override
    public Class<T> getTypeToMock() {
        return this.typeToMock;
    }

    @Override
    public Set<Class<?>> getExtraInterfaces() {
        return this.extraInterfaces;
    }

    @Override
    public Object getOuterClassInstance() {
        return super.getOuterClassInstance();
    }

    public static <T> CreationSettings<T> copySettingsForSpy(Class<T> typeToMock, CreationSettings<T> settings) {
        // Each validation throws on failure, so nothing is copied unless the type, extra
        // interfaces, spied instance and constructor use all pass.
        MockCreationValidator spiedInstanceMocker = new MockCreationValidator();
        spiedInstanceMocker.validateType(typeToMock);
        spiedInstanceMocker.validateExtraInterfaces(typeToMock, settings.getExtraInterfaces());
        spiedInstanceMocker.validateMockedType(typeToMock, settings.getSpiedInstance());
        spiedInstanceMocker.validateConstructorUse(settings.isUsingConstructor(), settings.getSerializableMode());
        // The copy starts from the source settings, and the next three calls replace only the
        // name, type and interfaces.
        CreationSettings<T> newSettings = new CreationSettings<>(settings);
        // The name is rebuilt for the spied type from the source settings' name.
        newSettings.setMockName(new MockNameImpl(settings.getName(), typeToMock, false));
        newSettings.setTypeToMock(typeToMock);
        newSettings.setExtraInterfaces(collectExtraInterfaces(settings));
        return newSettings;
    }

    public static Set<Class<?>> collectExtraInterfaces(CreationSettings settings) {
        // A new set, so adding Serializable does not alter the source settings' interfaces.
        Set<Class<?>> interfaces = new HashSet(settings.getExtraInterfaces());
        if(settings.isSerializable()) {
            interfaces.add(Serializable.class);
        }

        return interfaces;
    }

    public <T> org.mockito.mock.MockCreationSettings<T> createSpySettings(Class<T> spiedType) {
        // Unchecked cast: this object is treated as settings for the spied type, whatever type it
        // was built for.
        return copySettingsForSpy(spiedType, (CreationSettings<T>) this);
    }

    @Override
    public Object getSpiedInstance() {
        return this.spiedInstance;
    }
}
