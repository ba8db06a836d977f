// Stand-in for TaCZ's com.tacz.guns.network.message.ServerMessageSound: the server's "entity made a gun sound" packet.
// handle() also does the Mixin transformer's part of the woven class: it first runs the static HEAD injectors of the
// loaded mixins that target this class.
package com.tacz.guns.network.message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.Supplier;

import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class ServerMessageSound {
    private final int entityId;
    private final String soundName;

    public ServerMessageSound(int entityId, String soundName) {
        this.entityId = entityId;
        this.soundName = soundName;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getSoundName() {
        return soundName;
    }

    /** TaCZ plays the sound at the entity here; the stand-in has nothing to play after the injectors. */
    public static void handle(ServerMessageSound message, Supplier<NetworkEvent.Context> context) {
        for (Class<?> mixin : ModLoader.mixinsTargeting(ServerMessageSound.class.getName())) {
            for (Method method : mixin.getDeclaredMethods()) {
                Inject inject = method.getAnnotation(Inject.class);
                if (inject == null || !Modifier.isStatic(method.getModifiers()) || !List.of(inject.method()).contains("handle")
                        || !inject.at()[0].value().equals("HEAD")) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(null, message, context, new CallbackInfo("handle", inject.cancellable()));
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
