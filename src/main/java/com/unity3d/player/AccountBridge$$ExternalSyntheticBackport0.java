package com.unity3d.player;

/**
 * Declares no members, so it carries no behavior.
 */
public final class AccountBridge$$ExternalSyntheticBackport0 {
}
