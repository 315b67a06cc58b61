package ly.img.editor.core.component
