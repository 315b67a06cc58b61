package ly.img.engine

/**
 * All design block types.
 */
internal val designBlockSet: Set<DesignBlockType> = setOf(
    DesignBlockType.Scene,
    DesignBlockType.Stack,
    DesignBlockType.Track,
    DesignBlockType.Camera,
    DesignBlockType.Page,
    DesignBlockType.Graphic,
    DesignBlockType.Audio,
    DesignBlockType.Text,
    DesignBlockType.Group,
    DesignBlockType.Cutout,
)

/**
 * All shape types.
 */
internal val shapeSet: Set<ShapeType> = setOf(
    ShapeType.Rect,
    ShapeType.Line,
    ShapeType.Ellipse,
    ShapeType.Polygon,
    ShapeType.Star,
    ShapeType.VectorPath,
)

/**
 * All fill types.
 */
internal val fillSet: Set<FillType> = setOf(
    FillType.Color,
    FillType.LinearGradient,
    FillType.RadialGradient,
    FillType.ConicalGradient,
    FillType.Image,
    FillType.Video,
    FillType.PixelStream,
)

/**
 * All blur types.
 */
internal val blurSet: Set<BlurType> = setOf(
    BlurType.Uniform,
    BlurType.Linear,
    BlurType.Mirrored,
    BlurType.Radial,
)

/**
 * All animation types.
 */
internal val animationSet: Set<AnimationType> = setOf(
    AnimationType.Slide,
    AnimationType.Pan,
    AnimationType.Fade,
    AnimationType.Blur,
    AnimationType.Grow,
    AnimationType.Zoom,
    AnimationType.Pop,
    AnimationType.Wipe,
    AnimationType.Baseline,
    AnimationType.CropZoom,
    AnimationType.Spin,
    AnimationType.KenBurns,
    AnimationType.SpinLoop,
    AnimationType.FadeLoop,
    AnimationType.BlurLoop,
    AnimationType.PulsatingLoop,
    AnimationType.BreathingLoop,
    AnimationType.JumpLoop,
    AnimationType.SqueezeLoop,
    AnimationType.SwayLoop,
    AnimationType.TypewriterText,
    AnimationType.BlockSwipeText,
    AnimationType.SpreadText,
    AnimationType.MergeText,
)

/**
 * All effect types.
 */
internal val effectSet: Set<EffectType> = setOf(
    EffectType.Adjustments,
    EffectType.CrossCut,
    EffectType.DotPattern,
    EffectType.DuoToneFilter,
    EffectType.ExtrudeBlur,
    EffectType.Glow,
    EffectType.HalfTone,
    EffectType.Linocut,
    EffectType.Liquid,
    EffectType.LutFilter,
    EffectType.Mirror,
    EffectType.Outliner,
    EffectType.Pixelize,
    EffectType.Posterize,
    EffectType.RadialPixel,
    EffectType.Sharpie,
    EffectType.Shifter,
    EffectType.TiltShift,
    EffectType.TvGlitch,
    EffectType.Vignette,
    EffectType.Recolor,
    EffectType.GreenScreen,
)
