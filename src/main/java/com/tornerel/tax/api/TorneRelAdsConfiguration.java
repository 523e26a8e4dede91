package com.tornerel.tax.api;

/** The app's configuration handed to the SDK with {@code TorneRelAdsCore.setConfiguration}. */
public class TorneRelAdsConfiguration {
}
