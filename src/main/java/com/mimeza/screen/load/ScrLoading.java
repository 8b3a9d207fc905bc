/*
 * Shows a LoadingView, reads the saved settings and starts loading all texture atlases when shown,
 * then passes the loader's progress to the view each frame.
 */
package com.mimeza.screen.load;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyGame;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyRms;

public class ScrLoading implements Screen{

    private Stage stage;

    private LoadingView lv;

    public ScrLoading(Stage my_stage){
        this.stage = my_stage;
    }

    @Override
    public void show() {
        lv = new LoadingView();
        stage.addActor(lv);

        // 加载游戏设置
        MyRms.rms.readData();
        //加载全部资源

        Loader.loader.loadAllTextureAtlas();
    }

    @Override
    public void render(float delta) {
        float progress = Loader.loader.getLoadProgress();
        lv.setProgressValue(progress);

        // Exact equality: the switch happens only once the loader reports exactly 1, marking the
        // game loaded and moving to screen 1.
        if (progress == 1) {
            MyGame.mg.setLoaded();
            MyGame.mg.switchScreen(1);
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }

}
