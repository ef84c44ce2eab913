package layaair.game.IMarket;

/**
 * Stand-in for the LayaAir engine's host proxy type: the host hands its own proxy to the engine.
 */
public interface IPluginRuntimeProxy {
}
