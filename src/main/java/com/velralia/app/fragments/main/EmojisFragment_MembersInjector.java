/*
 * Dagger members injector that sets an EmojisFragment's profileStorage field from a Provider.
 * injectMembers asks the provider for a value on every call and passes it to the static
 * injectProfileStorage, which writes the field directly.
 */
package com.velralia.app.fragments.main;

import com.velralia.app.ProfileStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmojisFragment_MembersInjector implements MembersInjector<EmojisFragment> {
    private final Provider<ProfileStorage> profileStorageProvider;

    public EmojisFragment_MembersInjector(Provider<ProfileStorage> profileStorageProvider) {
        this.profileStorageProvider = profileStorageProvider;
    }

    public static MembersInjector<EmojisFragment> create(Provider<ProfileStorage> profileStorageProvider) {return new EmojisFragment_MembersInjector(profileStorageProvider);
    }

    @Override
    public void injectMembers(EmojisFragment instance) {injectProfileStorage(instance, profileStorageProvider.get());
    }

    public static void injectProfileStorage(EmojisFragment instance, ProfileStorage profileStorage) {
        // A plain field write, so the fragment's profileStorage field must be visible from this
        // package.
        instance.profileStorage = profileStorage;
    }
}
