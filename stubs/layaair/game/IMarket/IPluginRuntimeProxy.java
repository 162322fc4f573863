// Stand-in for the LayaAir game engine's runtime proxy interface (the engine is not part of this
// project). The shell's GameRuntimeProxy implements it; the stand-in engine only keeps it.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
